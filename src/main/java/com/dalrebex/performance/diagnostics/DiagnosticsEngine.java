/*
 * Holds the latest health report for each subsystem, a cumulative failure count and a bounded log
 * of diagnostic events. reportHealth replaces the subsystem's previous report. A FAILING or
 * CRITICAL report bumps the failure count and logs an ERROR event, and a DEGRADED report logs a
 * WARNING. While the engine is disabled, reports and events are dropped. shutdown disables the
 * engine and clears the reports and the log, but failureCount keeps its value.
 */
package com.dalrebex.performance.diagnostics;

import com.dalrebex.performance.metrics.MetricsRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DiagnosticsEngine {

    private final MetricsRegistry metrics;
    private final Map<String, HealthCheck> healthChecks;
    private final AtomicLong failureCount;
    private final List<DiagnosticEvent> eventLog;
    private final int maxEventLog;
    private volatile boolean enabled;

    public DiagnosticsEngine(MetricsRegistry metrics) {
        this.metrics = metrics;
        this.healthChecks = new ConcurrentHashMap<>();
        this.failureCount = new AtomicLong(0);
        this.eventLog = Collections.synchronizedList(new ArrayList<>());
        this.maxEventLog = 1000;
        this.enabled = true;
    }

    public void reportHealth(HealthCheck check) {
        if (!enabled) return;
        healthChecks.put(check.subsystem(), check);
        switch (check.status()) {
            // failureCount only grows; it does not drop when a later HEALTHY report for the same
            // subsystem replaces a failing one.
            case FAILING, CRITICAL -> {
                failureCount.incrementAndGet();
                logEvent(DiagnosticEvent.Severity.ERROR, check.subsystem(), check.message());
            }
            case DEGRADED -> logEvent(DiagnosticEvent.Severity.WARNING, check.subsystem(), check.message());
            default -> {}
        }
    }

    public HealthCheck getHealth(String subsystem) {
        // An unknown subsystem gets a fresh healthy report stamped with the current time, and that
        // report is not stored.
        return healthChecks.getOrDefault(subsystem, HealthCheck.healthy(subsystem));
    }

    public Map<String, HealthCheck> allHealth() {
        // Copies the map before wrapping it, so the caller holds a snapshot that later reports do
        // not change.
        return Collections.unmodifiableMap(new LinkedHashMap<>(healthChecks));
    }

    public long failureCount() { return failureCount.get(); }

    public void logEvent(DiagnosticEvent.Severity severity, String subsystem, String message) {
        if (!enabled) return;
        eventLog.add(new DiagnosticEvent(severity, subsystem, message, System.currentTimeMillis()));
        // Caps the log at 1000 events by dropping the oldest. The add and the trim are separate
        // calls on the synchronized list.
        if (eventLog.size() > maxEventLog) {
            eventLog.remove(0);
        }
    }

    public List<DiagnosticEvent> recentEvents(int count) {
        // A synchronized list requires manual locking around subList and the copy. With 10 events
        // and count 3, this returns indices 7 to 9, oldest first. A count above the size returns
        // every event.
        synchronized (eventLog) {
            int size = eventLog.size();
            return new ArrayList<>(eventLog.subList(Math.max(0, size - count), size));
        }
    }

    public String statusSummary() {
        // total and failing describe the reports held now, while the third figure is the
        // cumulative count since the engine was created.
        long total = healthChecks.size();
        long failing = healthChecks.values().stream()
                .filter(h -> h.status() == HealthCheck.Status.FAILING ||
                             h.status() == HealthCheck.Status.CRITICAL)
                .count();
        return String.format("%d subsystems, %d failing, %d total failures",
                total, failing, failureCount.get());
    }

    public void setEnabled(boolean e) { this.enabled = e; }
    public boolean isEnabled() { return enabled; }

    public void shutdown() {
        enabled = false;
        healthChecks.clear();
        eventLog.clear();
    }

    public record DiagnosticEvent(Severity severity, String subsystem, String message, long timestamp) {
        public enum Severity { INFO, WARNING, ERROR }
    }
}
