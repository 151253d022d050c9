package com.dalrebex.ui.widgets;

/** An on/off toggle with its initial state. */
public class ToggleWidget extends AbstractWidget {

    private final boolean on;

    public ToggleWidget(String id, String label, int x, int y, int w, int h, boolean initial) {
        super(id, WidgetType.TOGGLE, label, x, y, w, h);
        this.on = initial;
    }
}
