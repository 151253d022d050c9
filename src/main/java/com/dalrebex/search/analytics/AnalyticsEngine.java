/*
 * Stores metric values, each under its own random id, so repeated values of one metric are kept
 * side by side.
 */
package com.dalrebex.search.analytics;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsEngine {
    public record AnalyticsRecord(String id, String metric, double value, long timestamp) {}
    
    private final Map<String, AnalyticsRecord> records = new ConcurrentHashMap<>();
    
    public void record(String metric, double value) {
        String id = "an-" + UUID.randomUUID();
        records.put(id, new AnalyticsRecord(id, metric, value, System.currentTimeMillis()));
    }
    
    /**
     * Returns an immutable copy taken at call time.
     */
    public Map<String, AnalyticsRecord> getRecords() { return Map.copyOf(records); }
}
