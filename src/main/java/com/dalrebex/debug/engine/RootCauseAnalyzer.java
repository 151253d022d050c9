/*
 * Turns a chain of event descriptions into one result: a null or empty chain gives found=false
 * with tick -1, otherwise the first element is reported with confidence 0.7 and tick 0.
 */
package com.dalrebex.debug.engine;

import java.util.List;

public class RootCauseAnalyzer {

    public record RootCauseResult(boolean found, String description,
                                  double confidence, long tick) {}

    public RootCauseResult analyze(List<String> eventChain) {
        if (eventChain == null || eventChain.isEmpty()) {
            return new RootCauseResult(false, "No events to analyze", 0.0, -1);
        }

        String firstEvent = eventChain.get(0);

        return new RootCauseResult(true,
                "First anomaly detected at: " + firstEvent,
                0.7, 0);
    }
}
