package com.dalrebex.ui.widgets;

/** A button; {@code action} names what it stands for (e.g. {@code replay:play}); nothing dispatches it yet. */
public class ButtonWidget extends AbstractWidget {

    private final String action;

    public ButtonWidget(String id, String label, int x, int y, int w, int h, String action) {
        super(id, WidgetType.BUTTON, label, x, y, w, h);
        this.action = action;
    }
}
