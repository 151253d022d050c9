/*
 * Creates fault profiles, each keyed by a freshly generated "fp-" id, and keeps them in a
 * concurrent map for lookup by id or as an immutable snapshot of all profiles.
 */
package com.dalrebex.simulation.fault;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates and stores fault profiles: missed updates, delayed ticks, signal interruptions,
 * chunk unload events, lag spikes, and power overrides.
 */
public class FaultInjectionEngine {

    public enum FaultType {
        MISSED_UPDATE, DELAYED_TICK, SIGNAL_INTERRUPTION,
        CHUNK_UNLOAD, LAG_SPIKE, POWER_OVERRIDE
    }

    /**
     * The fault type is kept as its enum name string, such as "LAG_SPIKE"; delay carries no unit
     * in this code.
     */
    public record FaultProfile(String id, String type, String target, int delay) {}

    private final Map<String, FaultProfile> profiles = new ConcurrentHashMap<>();

    public FaultProfile createProfile(FaultType type, String target, int delay) {
        String id = "fp-" + UUID.randomUUID();
        FaultProfile profile = new FaultProfile(id, type.name(), target, delay);
        profiles.put(id, profile);
        return profile;
    }

    public FaultProfile getProfile(String id) { return profiles.get(id); }
    public Map<String, FaultProfile> getAllProfiles() { return Map.copyOf(profiles); }
}
