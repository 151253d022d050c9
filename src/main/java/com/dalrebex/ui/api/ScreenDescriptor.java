/*
 * Immutable screen description whose constructor turns a null widget list into an empty one and a
 * null title into the window id's name.
 */
package com.dalrebex.ui.api;

import java.util.List;

/**
 * Immutable description of a screen.
 */
public record ScreenDescriptor(WindowId id, String title, int width, int height,
                               boolean resizable, List<WidgetDescriptor> widgets) {
    public ScreenDescriptor {
        if (widgets == null) {
            widgets = List.of();
        }
        if (title == null) {
            title = id.name();
        }
    }
}
