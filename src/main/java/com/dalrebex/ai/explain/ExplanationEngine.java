package com.dalrebex.ai.explain;

import java.util.Map;

/**
 * Generates structured explanations from context data.
 */
public class ExplanationEngine {
    
    public record ExplanationResult(boolean hasExplanation, String summary, String evidence, double confidence) {}

    /**
     * Generates an explanation from context data.
     * Returns a result without explanation when no context is given.
     */
    public ExplanationResult explain(Map<String, Object> context) {
        // Null and empty context both give hasExplanation false with zero confidence, which
        // ResponseValidator.validate rejects.
        if (context == null || context.isEmpty()) {
            return new ExplanationResult(false, "No data to explain", "No evidence available", 0.0);
        }
        return new ExplanationResult(true, "Analysis pending", "Data received", 0.5);
    }
}
