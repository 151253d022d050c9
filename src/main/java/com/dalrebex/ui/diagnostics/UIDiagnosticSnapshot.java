/*
 * Immutable record of UI diagnostic values captured at one moment; its compact constructor
 * normalises nulls so readers never get a null widget map or last action.
 */
package com.dalrebex.ui.diagnostics;

import com.dalrebex.ui.api.PerformanceMode;
import com.dalrebex.ui.api.ThemeId;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Diagnostic snapshot of the UI state at a point in time.
 */
public record UIDiagnosticSnapshot(
        long timestamp,
        int openWindows,
        Map<String, Integer> widgetCounts,
        ThemeId themeId,
        PerformanceMode performanceMode,
        String lastAction
) {
    public UIDiagnosticSnapshot {
        // Copies and then wraps the map, so later changes to the caller's map cannot reach the
        // snapshot, and insertion order is kept.
        widgetCounts = widgetCounts == null ? Map.of()
                : Collections.unmodifiableMap(new LinkedHashMap<>(widgetCounts));
        lastAction = lastAction == null ? "" : lastAction;
    }
}
