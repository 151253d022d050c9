/*
 * Registers triggers that link an event name to a workflow ID. Each trigger is stored as active
 * under a random "trg-" ID and listed as an unmodifiable snapshot.
 */
package com.dalrebex.automation.triggers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TriggerManager {

    private final Map<String, AutomationTrigger> triggers = new ConcurrentHashMap<>();

    public String registerTrigger(String event, String workflowId) {
        String id = "trg-" + UUID.randomUUID();
        // The workflow ID is stored as given; nothing here looks it up.
        triggers.put(id, new AutomationTrigger(id, event, workflowId, true));
        return id;
    }

    public Map<String, AutomationTrigger> getTriggers() { return Map.copyOf(triggers); }

    public record AutomationTrigger(String id, String event, String workflowId, boolean active) {}
}
