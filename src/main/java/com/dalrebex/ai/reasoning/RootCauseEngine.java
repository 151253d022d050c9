/*
 * Names the first event of a chain as the root cause at a fixed confidence of 0.7, or returns a
 * not-found diagnosis for a null or empty chain.
 */
package com.dalrebex.ai.reasoning;

import java.util.List;

/**
 * Explainable root cause engine.
 */
public class RootCauseEngine {
    
    public record Diagnosis(boolean found, String description, double confidence, 
                             long tick, List<String> suggestions) {}

    public Diagnosis diagnose(List<String> eventChain) {
        if (eventChain == null || eventChain.isEmpty()) {
            // Tick -1 and confidence 0.0 mark the not-found case.
            return new Diagnosis(false, "No events to analyze", 0.0, -1, List.of());
        }
        
        // Simple diagnosis based on causal chain
        String root = eventChain.get(0);
        return new Diagnosis(true, "Potential root cause at: " + root, 0.7, 0, List.of("Inspect block at tick " + root));
    }
}
