/*
 * A widget of type LIST that keeps only the base fields, with no items.
 */
package com.dalrebex.ui.widgets;

/** A scrolling list. */
public class ListWidget extends AbstractWidget {

    public ListWidget(String id, String label, int x, int y, int w, int h) {
        super(id, WidgetType.LIST, label, x, y, w, h);
    }
}
