/*
 * Collects log entries in a bounded buffer that drops its oldest entry once it holds more than
 * 5000, locking on the buffer list itself for every access. Callers read a copy of the whole
 * buffer or the entries at or above a minimum level.
 */
package com.dalrebex.security.logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Centralized log collection with rotation and filtering.
 */
public class LogManager {

    public enum LogLevel { TRACE, DEBUG, INFO, WARN, ERROR }

    public record LogEntry(String source, String message, LogLevel level, long timestamp) {}

    private final List<LogEntry> buffer = new ArrayList<>();
    private static final int MAX_BUFFER = 5000;

    public void log(String source, String message, LogLevel level) {
        synchronized (buffer) {
            buffer.add(new LogEntry(source, message, level, System.currentTimeMillis()));
            if (buffer.size() > MAX_BUFFER) {
                buffer.remove(0);
            }
        }
    }

    public List<LogEntry> getBuffer() {
        synchronized (buffer) { return List.copyOf(buffer); }
    }

    public List<LogEntry> getByLevel(LogLevel minLevel) {
        synchronized (buffer) {
            return buffer.stream()
                .filter(e -> e.level().ordinal() >= minLevel.ordinal())
                .toList();
        }
    }

    public void clear() {
        synchronized (buffer) { buffer.clear(); }
    }
}
