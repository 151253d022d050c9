/*
 * Immutable widget description whose constructor replaces a null label with an empty string.
 */
package com.dalrebex.ui.api;

import com.dalrebex.ui.widgets.WidgetType;

public record WidgetDescriptor(String id, WidgetType type, String label, int x, int y,
                               int width, int height, boolean enabled) {
    public WidgetDescriptor {
        label = label == null ? "" : label;
    }
}
