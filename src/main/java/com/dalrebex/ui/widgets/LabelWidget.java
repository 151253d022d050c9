/*
 * A widget of type LABEL whose label field holds the displayed text.
 */
package com.dalrebex.ui.widgets;

/** A line of text. */
public class LabelWidget extends AbstractWidget {

    public LabelWidget(String id, String text, int x, int y, int w, int h) {
        super(id, WidgetType.LABEL, text, x, y, w, h);
    }
}
