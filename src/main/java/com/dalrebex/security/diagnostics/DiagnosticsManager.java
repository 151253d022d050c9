/*
 * Keeps an in-memory, unbounded history of diagnostic entries tagged with component, level and
 * capture time, and echoes the two most severe levels to the shared logger as warnings. Readers
 * get an immutable snapshot of the history or a list for one level.
 */
package com.dalrebex.security.diagnostics;

import com.dalrebex.DalreBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Structured diagnostics collection. Records errors, warnings, and info.
 */
public class DiagnosticsManager {

    public enum DiagnosticLevel { INFO, WARNING, ERROR, CRITICAL }

    public record DiagnosticEntry(String component, String message, DiagnosticLevel level, long timestamp) {}

    private final List<DiagnosticEntry> history = new ArrayList<>();

    public void record(String component, String message, DiagnosticLevel level) {
        history.add(new DiagnosticEntry(component, message, level, System.currentTimeMillis()));
        // Only ERROR and CRITICAL reach the logger; INFO and WARNING entries are kept in history
        // silently.
        if (level == DiagnosticLevel.ERROR || level == DiagnosticLevel.CRITICAL) {
            DalreBex.LOGGER.warn("[{}] {}: {}", level, component, message);
        }
    }

    public List<DiagnosticEntry> getHistory() { return List.copyOf(history); }

    /**
     * Matches the level exactly, so asking for ERROR leaves out CRITICAL entries.
     */
    public List<DiagnosticEntry> getByLevel(DiagnosticLevel level) {
        return history.stream().filter(e -> e.level() == level).toList();
    }

    public int count() { return history.size(); }

    public void clear() { history.clear(); }
}
