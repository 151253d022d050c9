/*
 * Summarises an event list only by its size, so three events give "3 events", at confidence 0.0.
 */
package com.dalrebex.ai.summarize;

import java.util.List;

/**
 * Summary engine.
 */
public class SummaryEngine {
    
    public record SummaryResult(String summary, String detail, double confidence) {}

    public SummaryResult summarize(List<String> events) {
        return new SummaryResult(events.size() + " events", "Summary pending", 0.0);
    }
}
