package com.dalrebex.render.api;

/** Which render pass a command belongs to. */
public enum RenderLayerType {
    /** World-space geometry. */
    WORLD,
    /** Screen-space HUD. */
    HUD,
    /** Overlay pass. */
    OVERLAY
}
