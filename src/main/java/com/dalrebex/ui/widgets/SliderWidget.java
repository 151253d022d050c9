package com.dalrebex.ui.widgets;

/** A slider over [min, max] with its initial value. */
public class SliderWidget extends AbstractWidget {

    private final float min;
    private final float max;
    private final float value;

    public SliderWidget(String id, String label, int x, int y, int w, int h, float min, float max, float init) {
        super(id, WidgetType.SLIDER, label, x, y, w, h);
        this.min = min;
        this.max = max;
        this.value = init;
    }
}
