/*
 * Widget view exposing its id, type, label, position and size, plus an enabled flag that can be
 * both read and changed.
 */
package com.dalrebex.ui.api;

import com.dalrebex.ui.widgets.WidgetType;

/**
 * Descriptor view of a widget.
 */
public interface IWidget {

    String getId();

    WidgetType getType();

    String getLabel();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    int getX();

    int getY();

    int getWidth();

    int getHeight();
}
