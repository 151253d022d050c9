/*
 * Keeps compute tasks in a concurrent map keyed by a generated id; each task starts as "pending",
 * and completion swaps in a new immutable record marked "completed".
 */
package com.dalrebex.compute.tasks;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TaskManager {
    public record ComputeTask(String id, String name, String type, String status) {}

    private final Map<String, ComputeTask> tasks = new ConcurrentHashMap<>();

    public String createTask(String name, String type) {
        String id = "ct-" + UUID.randomUUID();
        tasks.put(id, new ComputeTask(id, name, type, "pending"));
        return id;
    }

    /**
     * Returns false for an unknown id; completing an already completed task still returns true and
     * rewrites the same record.
     */
    public boolean completeTask(String id) {
        ComputeTask task = tasks.get(id);
        if (task == null) return false;
        tasks.put(id, new ComputeTask(id, task.name(), task.type(), "completed"));
        return true;
    }

    /**
     * Returns an unmodifiable snapshot, so later task changes do not show up in it.
     */
    public Map<String, ComputeTask> getTasks() { return Map.copyOf(tasks); }
}
