package com.dalrebex.performance.benchmarks;

import com.dalrebex.performance.PerformanceManager;
import com.dalrebex.performance.profiler.Profiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BenchmarkRunner: performance validation tool.
 * Runs benchmarks against configured world presets and measures key metrics.
 *
 * Usage:
 *   BenchmarkRunner runner = PerformanceManager.getInstance().getBenchmarkRunner();
 *   BenchmarkReport report = runner.runBenchmark(BenchmarkWorld.SMALL_CIRCUIT, logic);
 */
public class BenchmarkRunner {
    private final PerformanceManager perfManager;
    private final List<BenchmarkWorld> registeredWorlds;
    /**
     * Volatile so isRunning and the reset in the finally block are seen across threads.
     */
    private volatile boolean running;

    public BenchmarkRunner(PerformanceManager perfManager) {
        this.perfManager = perfManager;
        // Copies BenchmarkWorld.ALL into a mutable list, so registerWorld does not alter the
        // shared array.
        this.registeredWorlds = new ArrayList<>(List.of(BenchmarkWorld.ALL));
        this.running = false;
    }

    /**
     * Registers a custom benchmark world.
     */
    public void registerWorld(BenchmarkWorld world) {
        registeredWorlds.add(world);
    }

    /**
     * Returns all registered benchmark worlds.
     */
    public List<BenchmarkWorld> getRegisteredWorlds() {
        // This is a read-only view that still reflects worlds registered later.
        return Collections.unmodifiableList(registeredWorlds);
    }

    /**
     * Runs a benchmark against a specific world.
     *
     * @param world     the world to benchmark
     * @param benchmarkLogic the logic to execute (performance-critical section)
     * @return BenchmarkReport with measurements
     */
    public BenchmarkReport runBenchmark(BenchmarkWorld world, Runnable benchmarkLogic) {
        // The check and set happen under one lock so two concurrent calls cannot both start. The
        // second one throws IllegalStateException.
        synchronized (this) {
            if (running) {
                throw new IllegalStateException("Benchmark already running");
            }
            running = true;
        }
        try {
            Profiler profiler = perfManager.getProfiler();
            Map<String, BenchmarkReport.Measurement> measurements = new LinkedHashMap<>();

            // Reset profiler for clean measurements
            profiler.reset("benchmark." + world.id());

            // Warmup iterations
            int warmupIterations = 3;
            // Warmup runs are not timed, keeping first-run costs out of the average.
            for (int i = 0; i < warmupIterations; i++) {
                benchmarkLogic.run();
            }

            // Measure execution time
            int measuredIterations = 10;
            long totalNanos = 0;
            for (int i = 0; i < measuredIterations; i++) {
                long start = System.nanoTime();
                benchmarkLogic.run();
                long elapsed = System.nanoTime() - start;
                totalNanos += elapsed;
                // Each timed run is also recorded in the profiler under "benchmark.<id>".
                profiler.record("benchmark." + world.id(), elapsed);
            }

            // For example, 25,000,000 ns total over 10 runs averages 2.5 ms.
            double avgMillis = (double) totalNanos / measuredIterations / 1_000_000.0;
            measurements.put("execution_time", new BenchmarkReport.Measurement(
                "Average Execution Time", avgMillis, "ms",
                world.estimatedNodes() > 1000 ? 100 : 10, // thresholds
                avgMillis < (world.estimatedNodes() > 1000 ? 100 : 10)
            ));

            // allMatch is true for an empty map, so a report with no measurements passes.
            boolean allPassed = measurements.values().stream().allMatch(BenchmarkReport.Measurement::passed);

            return new BenchmarkReport(
                world.id(),
                System.currentTimeMillis(),
                measurements,
                allPassed
            );

        } finally {
            // Also runs when the benchmark logic throws, so a failed run does not block later
            // ones.
            running = false;
        }
    }

    /**
     * Runs all registered benchmarks and returns a list of reports.
     */
    public List<BenchmarkReport> runAll(Runnable singleBenchmarkLogic) {
        // The same logic runs for every world. A failing world is printed and skipped, so the list
        // can be shorter than the registered worlds.
        List<BenchmarkReport> reports = new ArrayList<>();
        for (BenchmarkWorld world : registeredWorlds) {
            try {
                reports.add(runBenchmark(world, singleBenchmarkLogic));
            } catch (Exception e) {
                System.out.println("[Benchmark] Failed: " + world.id() + " - " + e.getMessage());
            }
        }
        return reports;
    }

    /**
     * Returns true if benchmarks are currently running.
     */
    public boolean isRunning() { return running; }
}
