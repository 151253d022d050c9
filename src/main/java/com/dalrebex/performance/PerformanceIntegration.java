/*
 * Connects framework subsystems to the performance singleton. Construction registers a fixed set
 * of counters, gauges and timers, and the record and update methods then write values into them by
 * name. Graph and analyzer values are pushed in by callers, while memory and scheduler values are
 * pulled from the manager's monitor and scheduler on each update call. reportHealth turns heap
 * usage and pending task counts into health checks sent to the diagnostics engine.
 */
package com.dalrebex.performance;

import com.dalrebex.performance.diagnostics.DiagnosticsEngine;
import com.dalrebex.performance.diagnostics.HealthCheck;
import com.dalrebex.performance.memory.MemoryMonitor;
import com.dalrebex.performance.metrics.Metric;
import com.dalrebex.performance.metrics.MetricsRegistry;
import com.dalrebex.performance.scheduler.TaskScheduler;

/**
 * PerformanceIntegration: wires framework subsystems into the performance
 * monitoring system. Provides default metric registrations and convenience
 * recording methods for each subsystem.
 */
public class PerformanceIntegration {
    private final PerformanceManager pm;
    private final MetricsRegistry metrics;
    private final DiagnosticsEngine diagnostics;

    /**
     * Obtains the shared manager, so every instance writes into the same registry and diagnostics
     * engine. It registers the default metrics before any recording method can run.
     */
    public PerformanceIntegration() {
        this.pm = PerformanceManager.getInstance();
        this.metrics = pm.getMetricsRegistry();
        this.diagnostics = pm.getDiagnosticsEngine();

        registerDefaultMetrics();
    }

    /**
     * The recording methods reach these metrics through the same name strings, so renaming one
     * here needs the matching string changed below.
     */
    private void registerDefaultMetrics() {
        // Recorder metrics
        metrics.counter("recorder.events", "Total recorded events");
        metrics.counter("recorder.starts", "Recording start count");
        metrics.counter("recorder.stops", "Recording stop count");
        metrics.gauge("recorder.active", "Is recording currently active");
        metrics.timer("recorder.process_time", "Time to process a single event");

        // Graph metrics
        metrics.gauge("graph.nodes", "Current node count");
        metrics.gauge("graph.edges", "Current edge count");
        metrics.timer("graph.operation", "Graph operation execution time");

        // Analyzer metrics
        metrics.gauge("analyzer.dead_ends", "Dead end count");
        metrics.gauge("analyzer.cycles", "Cycle count");
        metrics.timer("analyzer.execution", "Analyzer execution time");

        // Cache metrics
        metrics.gauge("cache.size", "Total cache entries across all caches");
        metrics.gauge("cache.hit_rate", "Aggregate cache hit rate");

        // Scheduler metrics
        metrics.gauge("scheduler.pending", "Pending scheduled tasks");
        metrics.gauge("scheduler.active", "Active tasks");
        metrics.counter("scheduler.completed", "Completed tasks");

        // Memory metrics
        metrics.gauge("memory.heap_mb", "Current heap usage in MB");
        metrics.gauge("memory.heap_percent", "Heap usage percentage");
        metrics.gauge("memory.peak_heap_mb", "Peak heap usage in MB");
    }

    // Recorder integration

    public void recordRecorderEvent() {
        metrics.counter("recorder.events").increment();
    }

    // Graph integration

    public void recordGraphNodes(int count) {
        metrics.gauge("graph.nodes").set(count);
    }

    public void recordGraphEdges(int count) {
        metrics.gauge("graph.edges").set(count);
    }

    // Analyzer integration

    public void recordAnalyzerDeadEnds(int count) {
        metrics.gauge("analyzer.dead_ends").set(count);
    }

    public void recordAnalyzerCycles(int count) {
        metrics.gauge("analyzer.cycles").set(count);
    }

    // Memory integration

    public void updateMemoryMetrics() {
        MemoryMonitor mm = pm.getMemoryMonitor();
        // The peak is refreshed before it is read, so the peak gauge includes the current sample.
        mm.updatePeak();
        metrics.gauge("memory.heap_mb").set(mm.heapUsed() / (1024 * 1024));
        // The cast drops the fraction, so 82.7 percent is stored as 82.
        metrics.gauge("memory.heap_percent").set((long) mm.heapUsagePercent());
        metrics.gauge("memory.peak_heap_mb").set(mm.peakHeap() / (1024 * 1024));
    }

    // Scheduler integration

    public void updateSchedulerMetrics() {
        TaskScheduler scheduler = pm.getTaskScheduler();
        metrics.gauge("scheduler.pending").set(scheduler.pendingCount());
        metrics.gauge("scheduler.active").set(scheduler.activeCount());
        Metric.Counter completed = metrics.counter("scheduler.completed");
        // The counter is moved up by the gap between the scheduler's total and its own value,
        // bringing the two level. With 40 recorded and 55 completed, it grows by 15 to 55.
        completed.increment(scheduler.completedCount() - (long) completed.value());
    }

    // Health reporting

    public void reportHealth() {
        MemoryMonitor mm = pm.getMemoryMonitor();
        // Thresholds are strict: 91 percent is critical and 80 is failing. Exactly 90 counts as
        // failing, and exactly 75 counts as healthy.
        if (mm.heapUsagePercent() > 90) {
            diagnostics.reportHealth(HealthCheck.critical("memory",
                    "Heap usage at " + String.format("%.1f%%", mm.heapUsagePercent())));
        } else if (mm.heapUsagePercent() > 75) {
            diagnostics.reportHealth(HealthCheck.failing("memory",
                    "Heap usage at " + String.format("%.1f%%", mm.heapUsagePercent())));
        } else {
            diagnostics.reportHealth(HealthCheck.healthy("memory"));
        }

        // Exactly 500 pending tasks still counts as healthy, while 501 reports failing.
        if (pm.getTaskScheduler().pendingCount() > 500) {
            diagnostics.reportHealth(HealthCheck.failing("scheduler",
                    "Pending tasks: " + pm.getTaskScheduler().pendingCount()));
        } else {
            diagnostics.reportHealth(HealthCheck.healthy("scheduler"));
        }

        // The performance component is reported healthy unconditionally on every call.
        diagnostics.reportHealth(HealthCheck.healthy("performance"));
    }

    public PerformanceManager getPerformanceManager() { return pm; }
}
