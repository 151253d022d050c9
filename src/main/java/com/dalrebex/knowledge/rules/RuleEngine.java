/*
 * Keeps a registry of engineering rules keyed by id. It is seeded with three entries when
 * constructed, and callers add or replace entries through register and read them one at a time or
 * as a snapshot.
 */
package com.dalrebex.knowledge.rules;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RuleEngine: manages engineering rules and component physics rules.
 */
public class RuleEngine {
    private final Map<String, EngineeringRule> rules = new ConcurrentHashMap<>();

    public record EngineeringRule(String id, String name, String description, String category) {}

    public RuleEngine() {
        registerDefaults();
    }

    private void registerDefaults() {
        register("quasi_connectivity", "Quasi-Connectivity",
                "Pistons can be powered by blocks above them", "mechanics");
        register("update_order", "Update Order",
                "Redstone dust updates before repeaters", "mechanics");
        register("comparator_mode", "Comparator Mode",
                "Subtract mode = max(input - side, 0)", "components");
    }

    public void register(String id, String name, String description, String category) {
        // A repeated id overwrites the earlier rule. A null id throws NullPointerException from
        // the concurrent map.
        rules.put(id, new EngineeringRule(id, name, description, category));
    }

    public EngineeringRule getRule(String id) { return rules.get(id); }
    /**
     * Returns an unmodifiable snapshot, so rules registered later don't appear in it.
     */
    public Map<String, EngineeringRule> getAllRules() { return Map.copyOf(rules); }
}
