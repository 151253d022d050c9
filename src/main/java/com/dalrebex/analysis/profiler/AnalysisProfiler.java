/*
 * Times named phases in nanoseconds: start records a start time per name, and stop removes it and
 * adds the elapsed time to that name's running total and count. Averages divide the total by the
 * count and convert to milliseconds, and reset clears every map and restarts the overall clock.
 */
package com.dalrebex.analysis.profiler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Profiler for the analysis pipeline. Tracks nanosecond-precision
 * per-phase timings and aggregates them into averages.
 */
public final class AnalysisProfiler {

    private final Map<String, AtomicLong> totals = new ConcurrentHashMap<>();
    private final Map<String, AtomicLong> counts = new ConcurrentHashMap<>();
    private final Map<String, Long> starts = new ConcurrentHashMap<>();
    private final AtomicLong overallStart = new AtomicLong(System.nanoTime());

    public void start(String name) {
        // Starting a name that is already running overwrites its start time, so the earlier start
        // is lost.
        starts.put(name, System.nanoTime());
    }

    public long stop(String name) {
        Long begin = starts.remove(name);
        // A stop with no matching start records nothing and reports zero elapsed time.
        if (begin == null) return 0L;
        long elapsed = System.nanoTime() - begin;
        totals.computeIfAbsent(name, k -> new AtomicLong()).addAndGet(elapsed);
        counts.computeIfAbsent(name, k -> new AtomicLong()).incrementAndGet();
        return elapsed;
    }

    public long elapsed(String name) {
        AtomicLong total = totals.get(name);
        return total == null ? 0L : total.get();
    }

    public double averageMillis(String name) {
        AtomicLong total = totals.get(name);
        AtomicLong count = counts.get(name);
        if (total == null || count == null || count.get() == 0L) return 0.0;
        // For example, a total of 3,000,000 ns over 2 stops gives 3,000,000 / 2 / 1,000,000 = 1.5
        // ms.
        return total.get() / (double) count.get() / 1_000_000.0;
    }

    public Map<String, Double> averagesMillis() {
        Map<String, Double> result = new HashMap<>();
        // Only names stopped at least once appear in the result, because totals gains an entry
        // only in stop.
        for (String name : totals.keySet()) {
            result.put(name, averageMillis(name));
        }
        return result;
    }

    public long totalElapsedMillis() {
        // Measures from construction or the last reset, regardless of which phases were started or
        // stopped.
        return (System.nanoTime() - overallStart.get()) / 1_000_000L;
    }

    public void reset() {
        totals.clear();
        counts.clear();
        starts.clear();
        overallStart.set(System.nanoTime());
    }
}
