/*
 * Immutable result of one benchmark run, holding named measurements and an overall pass flag, with
 * a text rendering for display.
 */
package com.dalrebex.performance.benchmarks;

import java.util.Date;
import java.util.Map;

/**
 * BenchmarkReport: formatted report of benchmark results.
 */
public record BenchmarkReport(
    String id,
    long timestamp,
    Map<String, Measurement> measurements,
    boolean passed
) {
    public record Measurement(
        String name,
        double value,
        String unit,
        double threshold,
        boolean passed
    ) {}

    /**
     * Formats the report for display.
     */
    public String format() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Benchmark: %s (%s)\n", id, new Date(timestamp).toString()));
        sb.append("---\n");
        // Lines follow the map's iteration order, which is insertion order for the LinkedHashMap
        // the runner builds. The measurement's own name is printed, not its key.
        measurements.forEach((k, m) -> {
            String status = m.passed() ? "PASS" : "FAIL";
            sb.append(String.format("  %s: %.2f %s (threshold: %.2f) [%s]\n",
                m.name(), m.value(), m.unit(), m.threshold(), status));
        });
        // Overall status comes from the passed component and is not recomputed from the
        // measurements.
        sb.append(String.format("Overall: %s\n", passed ? "PASSED" : "FAILED"));
        return sb.toString();
    }
}
