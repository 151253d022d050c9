/*
 * Times a task in wall-clock milliseconds, measures the change in heap in use across it, and
 * appends every result to an in-memory history.
 */
package com.dalrebex.testing.benchmark;

import com.dalrebex.DalreBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Benchmarking engine measuring run time and memory change.
 */
public class BenchmarkEngine {
    public record BenchmarkResult(String name, long durationMs, double cpuUsage, long memoryBytes) {}

    private final List<BenchmarkResult> history = new ArrayList<>();

    public BenchmarkResult run(String name, Runnable task) {
        long start = System.currentTimeMillis();
        Runtime rt = Runtime.getRuntime();
        // Heap in use is total minus free memory; the difference after the run can be negative if
        // garbage collection ran during the task.
        long memBefore = rt.totalMemory() - rt.freeMemory();

        // A task that throws an Exception is logged rather than rethrown, so its timing up to the
        // failure is still recorded.
        try { task.run(); } catch (Exception e) {
            DalreBex.LOGGER.error("Benchmark '{}' failed: {}", name, e.getMessage());
        }

        long dur = System.currentTimeMillis() - start;
        long memAfter = rt.totalMemory() - rt.freeMemory();
        BenchmarkResult result = new BenchmarkResult(name, dur, 0.0, memAfter - memBefore);
        history.add(result);
        return result;
    }

    /**
     * Returns an immutable copy taken at call time.
     */
    public List<BenchmarkResult> getHistory() { return List.copyOf(history); }
}
