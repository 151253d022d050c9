/*
 * Performance tiers, each fixing a cap on open windows and whether animations and debug overlays
 * are on; UIManager checks maxOpenWindows before opening a new window.
 */
package com.dalrebex.ui.api;

/**
 * Performance tier controlling window limits, animations and debug overlays.
 */
public enum PerformanceMode {
    POTATO,
    BALANCED,
    HIGH_END,
    DEVELOPER;

    public int maxOpenWindows() {
        return switch (this) {
            case POTATO -> 2;
            case BALANCED -> 4;
            case HIGH_END -> 8;
            case DEVELOPER -> Integer.MAX_VALUE;
        };
    }

    public boolean animationsEnabled() {
        return this == HIGH_END || this == DEVELOPER;
    }

    public boolean debugOverlaysEnabled() {
        return this == DEVELOPER;
    }
}
