/*
 * Stores one baseline per id, holding an event count and hash stamped with the recording time,
 * then compares a later run against it; a match needs both the hash and the event count to be
 * equal.
 */
package com.dalrebex.testing.regression;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Regression testing with baseline comparison.
 */
public class RegressionEngine {
    public record Baseline(String id, long timestamp, int eventCount, String hash) {}
    public record RegressionResult(String id, boolean match, String diff, String newHash) {}

    private final Map<String, Baseline> baselines = new ConcurrentHashMap<>();

    public void recordBaseline(String id, int eventCount, String hash) {
        // Recording again under the same id overwrites the earlier baseline.
        baselines.put(id, new Baseline(id, System.currentTimeMillis(), eventCount, hash));
    }

    public RegressionResult compare(String id, int eventCount, String newHash) {
        Baseline baseline = baselines.get(id);
        // With no baseline the result is a non-match whose diff explains why.
        if (baseline == null) return new RegressionResult(id, false, "No baseline recorded", newHash);

        boolean match = baseline.hash().equals(newHash) && baseline.eventCount() == eventCount;
        // The diff text reports only event counts: a baseline of 5 events and a new run of 5
        // events with a different hash still reads "expected 5 events, got 5".
        String diff = match ? "Identical" : "MISMATCH: expected " + baseline.eventCount() + " events, got " + eventCount;
        return new RegressionResult(id, match, diff, newHash);
    }
}
