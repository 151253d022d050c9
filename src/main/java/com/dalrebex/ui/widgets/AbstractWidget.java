/*
 * Stores a widget's id, type, label and bounds once, at construction. Only the enabled flag can
 * change later. A null label becomes the empty string, so getLabel never returns null. Every other
 * field is kept as given, with no check on negative sizes.
 */
package com.dalrebex.ui.widgets;

import com.dalrebex.ui.api.IWidget;

/** Base of the widget descriptors the headless screens list: id, type, label, bounds and enabled flag. */
public abstract class AbstractWidget implements IWidget {

    private final String id;
    private final WidgetType type;
    private final String label;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    /**
     * Every widget starts enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    protected AbstractWidget(String id, WidgetType type, String label, int x, int y, int width, int height) {
        this.id = id;
        this.type = type;
        this.label = label == null ? "" : label;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override public String getId() { return id; }
    @Override public WidgetType getType() { return type; }
    @Override public String getLabel() { return label; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
}
