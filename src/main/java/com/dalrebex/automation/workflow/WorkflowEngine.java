/*
 * Creates enabled workflows from a name and a node list and stores each under a random "wf-" ID.
 * It returns the record so the caller learns the ID.
 */
package com.dalrebex.automation.workflow;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WorkflowEngine {

    private final Map<String, Workflow> workflows = new ConcurrentHashMap<>();

    public Workflow createWorkflow(String name, String[] nodes) {
        String id = "wf-" + UUID.randomUUID();
        Workflow wf = new Workflow(id, name, nodes, true);
        workflows.put(id, wf);
        return wf;
    }

    /**
     * Returns null when no workflow has this ID.
     */
    public Workflow getWorkflow(String id) { return workflows.get(id); }
    public Map<String, Workflow> getAllWorkflows() { return Map.copyOf(workflows); }

    public record Workflow(String id, String name, String[] nodes, boolean enabled) {}
}
