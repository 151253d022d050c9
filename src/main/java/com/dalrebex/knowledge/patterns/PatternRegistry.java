/*
 * Holds circuit pattern descriptions keyed by id in a concurrent map, seeded with four default
 * entries when the registry is built.
 */
package com.dalrebex.knowledge.patterns;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PatternRegistry {
    private final Map<String, CircuitPattern> patterns = new ConcurrentHashMap<>();

    public record CircuitPattern(String id, String name, String category, String description, String[] tags) {}

    public PatternRegistry() {
        registerDefaults();
    }

    private void registerDefaults() {
        register("t_flip_flop", "T Flip-Flop", "memory", "Toggle circuit using two pistons", new String[]{"toggle", "piston", "memory"});
        register("rs_nor_latch", "RS NOR Latch", "memory", "Set-reset latch using NOR gates", new String[]{"latch", "nor", "memory"});
        register("observer_clock", "Observer Clock", "clock", "Clock circuit using observer loop", new String[]{"clock", "observer", "oscillator"});
        register("pulse_extender", "Pulse Extender", "timing", "Extends a short pulse duration", new String[]{"pulse", "timing", "extender"});
    }

    /**
     * A repeated id replaces the earlier pattern; the concurrent map rejects a null id.
     */
    public void register(String id, String name, String category, String description, String[] tags) {
        patterns.put(id, new CircuitPattern(id, name, category, description, tags));
    }

    /**
     * Returns null for an id that was never registered.
     */
    public CircuitPattern getPattern(String id) { return patterns.get(id); }
    /**
     * Returns an unmodifiable snapshot, so later registrations do not show in it, though the tags
     * arrays inside are the same objects.
     */
    public Map<String, CircuitPattern> getAllPatterns() { return Map.copyOf(patterns); }
}
