/*
 * Stores console entries in a list capped at MAX_ENTRIES, each stamped with the caller's tick and
 * the wall-clock time of logging. Every access locks on the list itself, so readers get consistent
 * copies while other threads log.
 */
package com.dalrebex.debug.console;

import java.util.ArrayList;
import java.util.List;

public class EventConsole {

    public record ConsoleEntry(long tick, String type, String message,
                               Severity severity, long timestamp) {}

    public enum Severity { DEBUG, INFO, WARNING, ERROR }

    private final List<ConsoleEntry> entries = new ArrayList<>();
    private static final int MAX_ENTRIES = 10000;

    public void log(long tick, String type, String message, Severity severity) {
        synchronized (entries) {
            entries.add(new ConsoleEntry(tick, type, message, severity,
                    System.currentTimeMillis()));
            // When the 10001st entry arrives the oldest, at index 0, is dropped, keeping the
            // newest 10000.
            if (entries.size() > MAX_ENTRIES) {
                entries.remove(0);
            }
        }
    }

    public List<ConsoleEntry> getEntries() {
        synchronized (entries) {
            return List.copyOf(entries);
        }
    }

    public List<ConsoleEntry> filterBySeverity(Severity minSeverity) {
        synchronized (entries) {
            return entries.stream()
                    .filter(e -> e.severity().ordinal() >= minSeverity.ordinal())
                    .toList();
        }
    }

    public void clear() {
        synchronized (entries) {
            entries.clear();
        }
    }

    public int count() {
        synchronized (entries) {
            return entries.size();
        }
    }
}
