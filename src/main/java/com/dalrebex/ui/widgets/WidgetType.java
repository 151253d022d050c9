/*
 * Widget kind constants, declared without fields or methods.
 */
package com.dalrebex.ui.widgets;

public enum WidgetType {
    BUTTON,
    SLIDER,
    TOGGLE,
    TEXT_FIELD,
    PANEL,
    LABEL,
    LIST
}
