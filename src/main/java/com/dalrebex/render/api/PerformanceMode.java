package com.dalrebex.render.api;

/**
 * Render performance preset.
 */
public enum PerformanceMode {
    /**
     * Both RenderContext and RenderFrame carry this preset for the frame.
     */
    POTATO,
    BALANCED,
    HIGH_END,
    DEVELOPER
}
