package com.dalrebex.ui.graph;

/**
 * View state for the graph explorer.
 */
public enum GraphViewState {
    /**
     * Declaration order sets ordinal() and compareTo, so reordering constants changes those
     * results.
     */
    IDLE,
    DRAGGING,
    ZOOMING,
    SELECTING,
    INSPECTING
}
