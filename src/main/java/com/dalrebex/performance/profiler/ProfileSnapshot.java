/*
 * Immutable timing summary for one profiler label, kept in nanoseconds, with millisecond views
 * that divide by 1_000_000.0. For example, 1_500_000 nanos gives 1.5 ms.
 */
package com.dalrebex.performance.profiler;

import java.util.Map;

public record ProfileSnapshot(
    String label,
    long totalNanos,
    long invocationCount,
    long minNanos,
    long maxNanos,
    double avgNanos,
    Map<String, Long> allocations
) {
    public double totalMillis() { return totalNanos / 1_000_000.0; }
    public double avgMillis() { return avgNanos / 1_000_000.0; }
    public double minMillis() { return minNanos / 1_000_000.0; }
    public double maxMillis() { return maxNanos / 1_000_000.0; }
}
