/*
 * Creates scenarios that point at a parent replay id and a start tick, storing each under a
 * generated "sc-" id in a concurrent map, with lookup by id or an immutable snapshot of all.
 */
package com.dalrebex.simulation.scenario;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates and stores scenarios branched from a replay at a given start tick.
 */
public class ScenarioManager {

    public record Scenario(String id, String name, String parentReplayId, long startTick, String notes) {}

    private final Map<String, Scenario> scenarios = new ConcurrentHashMap<>();

    public Scenario createScenario(String name, String parentReplayId, long startTick) {
        String id = "sc-" + UUID.randomUUID();
        // New scenarios always start with empty notes.
        Scenario sc = new Scenario(id, name, parentReplayId, startTick, "");
        scenarios.put(id, sc);
        return sc;
    }

    public Scenario getScenario(String id) { return scenarios.get(id); }
    public Map<String, Scenario> getAllScenarios() { return Map.copyOf(scenarios); }
}
