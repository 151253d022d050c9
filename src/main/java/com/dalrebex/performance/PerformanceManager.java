/*
 * Owns one instance of each performance subsystem behind a lazily created singleton. Its getters
 * let other components share the same profiler, registry, scheduler and monitors. A volatile flag
 * switches the text dashboard off, and shutdown stops the scheduler and diagnostics engine.
 */
package com.dalrebex.performance;

import com.dalrebex.performance.benchmarks.BenchmarkRunner;
import com.dalrebex.performance.cache.SubsystemCacheManager;
import com.dalrebex.performance.diagnostics.DiagnosticsEngine;
import com.dalrebex.performance.memory.MemoryMonitor;
import com.dalrebex.performance.metrics.MetricsRegistry;
import com.dalrebex.performance.metrics.MetricsReporter;
import com.dalrebex.performance.profiler.Profiler;
import com.dalrebex.performance.scheduler.TaskScheduler;

/**
 * PerformanceManager: central orchestrator for all performance subsystems.
 */
public class PerformanceManager {
    /**
     * Created on the first getInstance call and never reset, so after shutdown the same stopped
     * subsystems are returned.
     */
    private static PerformanceManager instance;

    private final Profiler profiler;
    private final MetricsRegistry metricsRegistry;
    private final MetricsReporter metricsReporter;
    private final SubsystemCacheManager cacheManager;
    private final TaskScheduler taskScheduler;
    private final MemoryMonitor memoryMonitor;
    private final DiagnosticsEngine diagnosticsEngine;
    private final BenchmarkRunner benchmarkRunner;

    /**
     * Volatile so that a change made on one thread is seen by others. In this class only
     * generateDashboard reads it.
     */
    private volatile boolean enabled;

    /**
     * The registry is built before the reporter and diagnostics engine that take it. The benchmark
     * runner receives this while construction is still in progress, and its constructor only
     * stores the reference.
     */
    private PerformanceManager() {
        this.profiler = new Profiler();
        this.metricsRegistry = new MetricsRegistry();
        this.metricsReporter = new MetricsReporter(metricsRegistry);
        this.cacheManager = new SubsystemCacheManager();
        this.taskScheduler = new TaskScheduler();
        this.memoryMonitor = new MemoryMonitor();
        this.diagnosticsEngine = new DiagnosticsEngine(metricsRegistry);
        this.benchmarkRunner = new BenchmarkRunner(this);
        this.enabled = true;
    }

    /**
     * Synchronized so that concurrent first calls cannot build two managers.
     */
    public static synchronized PerformanceManager getInstance() {
        if (instance == null) {
            instance = new PerformanceManager();
        }
        return instance;
    }

    public void enable() { this.enabled = true; }
    public void disable() { this.enabled = false; }
    public boolean isEnabled() { return enabled; }

    // Subsystem accessors
    public Profiler getProfiler() { return profiler; }
    public MetricsRegistry getMetricsRegistry() { return metricsRegistry; }
    public MetricsReporter getMetricsReporter() { return metricsReporter; }
    public SubsystemCacheManager getCacheManager() { return cacheManager; }
    public TaskScheduler getTaskScheduler() { return taskScheduler; }
    public MemoryMonitor getMemoryMonitor() { return memoryMonitor; }
    public DiagnosticsEngine getDiagnosticsEngine() { return diagnosticsEngine; }
    public BenchmarkRunner getBenchmarkRunner() { return benchmarkRunner; }

    /**
     * Generates a full performance dashboard summary.
     */
    public String generateDashboard() {
        // When disabled, only this fixed message is returned and no subsystem is queried.
        if (!enabled) return "Performance monitoring disabled";

        // The scheduled tasks line shows the scheduler's pending count, not its active or
        // completed tasks.
        return String.format(
            "--- Performance Dashboard ---\n" +
            "Profiler samples: %d\n" +
            "Metrics registered: %d\n" +
            "Active caches: %d\n" +
            "Scheduled tasks: %d\n" +
            "Memory: %s\n" +
            "Diagnostics: %s\n",
            profiler.sampleCount(),
            metricsRegistry.metricCount(),
            cacheManager.cacheCount(),
            taskScheduler.pendingCount(),
            memoryMonitor.formatUsage(),
            diagnosticsEngine.statusSummary()
        );
    }

    /**
     * Shuts down the task scheduler and the diagnostics engine.
     */
    public void shutdown() {
        // Only these two subsystems are stopped; the others receive no shutdown call here.
        taskScheduler.shutdown();
        diagnosticsEngine.shutdown();
    }
}
