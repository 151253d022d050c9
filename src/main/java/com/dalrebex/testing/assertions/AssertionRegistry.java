/*
 * Keeps a thread-safe map from id to assertion descriptor, seeded with three entries on
 * construction; callers can add more, look one up by id, or take a snapshot.
 */
package com.dalrebex.testing.assertions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of test assertions for circuits.
 */
public class AssertionRegistry {
    private final Map<String, TestAssertion> assertions = new ConcurrentHashMap<>();

    public record TestAssertion(String id, String name, String description) {}

    public AssertionRegistry() { registerDefaults(); }

    private void registerDefaults() {
        register("lamp_on_by_tick", "Lamp ON by tick X", "Assert lamp is powered before specified tick");
        register("piston_count", "Exact piston count", "Assert exact number of piston extensions");
        register("no_oscillation", "No oscillation", "Assert no circuit oscillation detected");
    }

    /**
     * Replaces any existing entry with the same id, so re-registering a default id overrides its
     * name and description.
     */
    public void register(String id, String name, String description) {
        assertions.put(id, new TestAssertion(id, name, description));
    }

    /**
     * Returns null for an id that was never registered.
     */
    public TestAssertion getAssertion(String id) { return assertions.get(id); }
    /**
     * Map.copyOf gives an immutable snapshot, so later registrations do not show in it.
     */
    public Map<String, TestAssertion> getAllAssertions() { return Map.copyOf(assertions); }
}
