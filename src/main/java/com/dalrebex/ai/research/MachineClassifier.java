/*
 * Matches a pattern string against registered signatures by substring search. The constructor adds
 * four built-in entries, and register can add entries, or replace them by name, at any time.
 */
package com.dalrebex.ai.research;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Machine classification engine.
 * Identifies known redstone machine patterns.
 */
public class MachineClassifier {
    
    public record MachineSignature(String name, String category, String pattern, double confidence) {}
    
    /**
     * Keyed by signature name, and classify walks the values in ConcurrentHashMap order, which is
     * not insertion order.
     */
    private final Map<String, MachineSignature> knownSignatures = new ConcurrentHashMap<>();

    public MachineClassifier() {
        registerDefaults();
    }

    private void registerDefaults() {
        register("piston_door", "door", "piston_chain+redstone_torch", 0.9);
        register("observer_clock", "clock", "observer_loop", 0.95);
        register("repeater_clock", "clock", "repeater_loop", 0.95);
        register("rs_latch", "memory", "cross_coupled_nor", 0.85);
    }

    public void register(String name, String category, String pattern, double confidence) {
        knownSignatures.put(name, new MachineSignature(name, category, pattern, confidence));
    }

    public MachineSignature classify(String pattern) {
        for (var sig : knownSignatures.values()) {
            // The first signature whose pattern occurs inside the input wins. If the input holds
            // both observer_loop and repeater_loop, map iteration order decides which one is
            // returned.
            if (pattern.contains(sig.pattern())) return sig;
        }
        // When nothing matches, this returns an "unknown" signature that holds the input pattern
        // at confidence 0.1.
        return new MachineSignature("unknown", "unknown", pattern, 0.1);
    }

    public Map<String, MachineSignature> getKnownSignatures() {
        return Map.copyOf(knownSignatures);
    }
}
