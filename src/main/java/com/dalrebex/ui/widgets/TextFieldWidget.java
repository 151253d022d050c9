package com.dalrebex.ui.widgets;

/** A text input; the label is its placeholder. */
public class TextFieldWidget extends AbstractWidget {

    public TextFieldWidget(String id, String placeholder, int x, int y, int w, int h) {
        super(id, WidgetType.TEXT_FIELD, placeholder, x, y, w, h);
    }
}
