/*
 * Base for the screens: fixes id, title and resizability at construction and keeps width and
 * height at or above the WindowLayout minimums. It also holds the widget list that subclass
 * constructors fill through addWidget or addWidgets.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.IScreen;
import com.dalrebex.ui.api.IWidget;
import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.layouts.WindowLayout;

import java.util.ArrayList;
import java.util.List;

/** Base screen holding metadata and a flat widget list. */
public abstract class AbstractScreen implements IScreen {

    private final WindowId id;
    private final String title;
    private int width;
    private int height;
    private final boolean resizable;
    protected final List<IWidget> widgets = new ArrayList<>();

    protected AbstractScreen(WindowId id, String title, int width, int height, boolean resizable) {
        this.id = id;
        // A null title falls back to the enum name of the id.
        this.title = title == null ? id.name() : title;
        // setWidth and setHeight apply the same floor, so the size never drops below the layout
        // minimum.
        this.width = Math.max(WindowLayout.MIN_WIDTH, width);
        this.height = Math.max(WindowLayout.MIN_HEIGHT, height);
        this.resizable = resizable;
    }

    @Override public WindowId getId() { return id; }
    @Override public String getTitle() { return title; }
    @Override public int getWidth() { return width; }
    public void setWidth(int width) { this.width = Math.max(WindowLayout.MIN_WIDTH, width); }
    @Override public int getHeight() { return height; }
    public void setHeight(int height) { this.height = Math.max(WindowLayout.MIN_HEIGHT, height); }
    @Override public boolean isResizable() { return resizable; }
    /**
     * List.copyOf gives an unmodifiable snapshot and rejects null elements, which the null check
     * in addWidget keeps out.
     */
    @Override public List<IWidget> getWidgets() { return List.copyOf(widgets); }

    protected void addWidget(IWidget widget) { if (widget != null) widgets.add(widget); }
    protected void addWidgets(IWidget... list) { for (IWidget w : list) addWidget(w); }
}
