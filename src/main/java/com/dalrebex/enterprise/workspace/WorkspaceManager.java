/*
 * Keeps an in-memory registry of workspace records in a concurrent map keyed by a generated "ews-"
 * plus random UUID id. Lookups and deletes of an unknown id yield null and false.
 */
package com.dalrebex.enterprise.workspace;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WorkspaceManager {
    private final Map<String, EngineeringWorkspace> workspaces = new ConcurrentHashMap<>();

    public EngineeringWorkspace createWorkspace(String name, String owner) {
        String id = "ews-" + UUID.randomUUID();
        EngineeringWorkspace ws = new EngineeringWorkspace(id, name, owner,
                System.currentTimeMillis(), 0);
        workspaces.put(id, ws);
        return ws;
    }

    public EngineeringWorkspace getWorkspace(String id) {
        return workspaces.get(id);
    }

    public Map<String, EngineeringWorkspace> getAllWorkspaces() {
        // Map.copyOf gives an unmodifiable snapshot, so later creates or deletes do not show up in
        // it.
        return Map.copyOf(workspaces);
    }

    public boolean deleteWorkspace(String id) {
        return workspaces.remove(id) != null;
    }

    public int count() {
        return workspaces.size();
    }

    public record EngineeringWorkspace(
            String id,
            String name,
            String owner,
            long createdAt,
            int projectCount
    ) {}
}
