/*
 * Turns a RootCauseEngine diagnosis into text for one of three audience levels, and the result
 * keeps the diagnosis confidence unchanged.
 */
package com.dalrebex.ai.reasoning;

/**
 * Explanation generator for multiple skill levels.
 */
public class ExplanationGenerator {
    
    public enum Level { BEGINNER, TECHNICAL, DEVELOPER }
    
    public record Explanation(String text, double confidence, Level level) {}
    
    public Explanation generate(RootCauseEngine.Diagnosis diagnosis, Level level) {
        String text = switch (level) {
            case BEGINNER -> "Simple explanation: " + diagnosis.description();
            case TECHNICAL -> "Technical: " + diagnosis.description();
            // Only the developer text repeats the confidence, so a diagnosis at 0.7 ends with "
            // (confidence: 0.7)".
            case DEVELOPER -> "Developer: " + diagnosis.description() + " (confidence: " + diagnosis.confidence() + ")";
        };
        return new Explanation(text, diagnosis.confidence(), level);
    }
}
