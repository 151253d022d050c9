/*
 * Overlay kinds: each overlay reports one through type(), and setOverlayEnabled takes one to pick
 * overlays to switch.
 */
package com.dalrebex.render.api;

/** The overlay categories. */
public enum OverlayType {
    BLOCK_SELECTION,
    NODE_HIGHLIGHT,
    SIGNAL_PATH,
    DEPENDENCY_ARROW,
    ROOT_CAUSE_MARKER,
    TICK_TIMELINE,
    PERFORMANCE,
    CHUNK_BOUNDARY,
    MACHINE_BOUNDARY,
    LABEL,
    ACTIVITY_HEATMAP,
    SEARCH_RESULT,
    WATCH_POINT,
    BREAKPOINT,
    REPLAY_INDICATOR
}
