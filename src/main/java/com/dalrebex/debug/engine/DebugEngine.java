/*
 * Collects fault findings in a concurrent map keyed by type and tick, next to an on/off flag;
 * disable both clears the flag and discards every finding.
 */
package com.dalrebex.debug.engine;

import com.dalrebex.DalreBex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DebugEngine {

    public record FaultFinding(String type, String description,
                               String severity, double confidence, long tick) {}

    private final Map<String, FaultFinding> findings = new ConcurrentHashMap<>();
    private boolean enabled = false;

    public void enable() {
        enabled = true;
        DalreBex.LOGGER.info("Debug engine enabled");
    }

    public void disable() {
        enabled = false;
        findings.clear();
    }

    public void report(String type, String description, String severity,
                       double confidence, long tick) {
        // Because the key is type@tick, a second report of the same type at the same tick
        // overwrites the first: two "overload" reports at tick 40 leave one entry, "overload@40".
        String id = type + "@" + tick;
        findings.put(id, new FaultFinding(type, description, severity, confidence, tick));
    }

    public Map<String, FaultFinding> getFindings() {
        // Immutable snapshot of the findings at call time.
        return Map.copyOf(findings);
    }

    public boolean isEnabled() { return enabled; }
    public int count() { return findings.size(); }

    public void clear() { findings.clear(); }
}
