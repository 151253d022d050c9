/*
 * Collects mutable UI diagnostic values through setters that clamp or ignore bad input instead of
 * throwing, and turns them into an immutable UIDiagnosticSnapshot on demand. Callers update the
 * fields as state changes and call snapshot() whenever a point-in-time copy is needed.
 * lastActionTime can be read only through its getter and is not part of the snapshot.
 */
package com.dalrebex.ui.diagnostics;

import com.dalrebex.ui.api.PerformanceMode;
import com.dalrebex.ui.api.ThemeId;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Diagnostic data collector for the UI subsystem.
 * Tracks open windows, widget counts, theme, performance mode and the last
 * action without throwing exceptions.
 */
public final class UIDiagnostics {

    private int openWindows;
    private final Map<String, Integer> widgetCounts = new LinkedHashMap<>();
    /**
     * These defaults hold until setTheme or setPerformanceMode receive a non-null value; a null
     * argument keeps the previous value.
     */
    private ThemeId themeId = ThemeId.DARK;
    private PerformanceMode performanceMode = PerformanceMode.BALANCED;
    private String lastAction = "";
    /**
     * Wall-clock millis of the last accepted action; stays 0 until recordAction first accepts one.
     */
    private long lastActionTime;

    public UIDiagnostics() {
    }

    // ---- Mutators ---------------------------------------------------------

    public void setOpenWindows(int count) {
        // Negative counts become zero, e.g. -2 is stored as 0.
        this.openWindows = Math.max(0, count);
    }

    public void setWidgetCount(String windowName, int count) {
        if (windowName != null) {
            // Setting an existing window name overwrites its count but keeps its first insertion
            // position in the map.
            widgetCounts.put(windowName, Math.max(0, count));
        }
    }

    public void setTheme(ThemeId theme) {
        if (theme != null) {
            this.themeId = theme;
        }
    }

    public void setPerformanceMode(PerformanceMode mode) {
        if (mode != null) {
            this.performanceMode = mode;
        }
    }

    public void recordAction(String action) {
        // Blank or null actions are ignored, leaving both the previous action and its time
        // unchanged.
        if (action != null && !action.isBlank()) {
            this.lastAction = action;
            this.lastActionTime = System.currentTimeMillis();
        }
    }

    // ---- Accessors --------------------------------------------------------

    public int getOpenWindows() {
        return openWindows;
    }

    public String getLastAction() {
        return lastAction;
    }

    public long getLastActionTime() {
        return lastActionTime;
    }

    /**
     * Returns a snapshot of the current diagnostic state.
     */
    public UIDiagnosticSnapshot snapshot() {
        return new UIDiagnosticSnapshot(
                System.currentTimeMillis(),
                openWindows,
                new LinkedHashMap<>(widgetCounts),
                themeId,
                performanceMode,
                lastAction
        );
    }
}
