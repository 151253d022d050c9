/*
 * Stores workspaces in a concurrent map under generated ids prefixed with ws-, and stamps each
 * with its creation time in epoch milliseconds. Lookups return null for unknown ids, and listing
 * returns an immutable snapshot.
 */
package com.dalrebex.collaboration.workspace;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Workspace for team collaboration.
 */
public class WorkspaceManager {
    public record Workspace(String id, String name, String owner,
                            long createdAt, boolean isTeam) {}

    private final Map<String, Workspace> workspaces = new ConcurrentHashMap<>();

    public Workspace createWorkspace(String name, String owner, boolean isTeam) {
        String id = "ws-" + UUID.randomUUID();
        Workspace ws = new Workspace(id, name, owner, System.currentTimeMillis(), isTeam);
        workspaces.put(id, ws);
        return ws;
    }

    public Workspace getWorkspace(String id) { return workspaces.get(id); }
    /**
     * Returns true only when an entry was actually removed, so deleting the same id twice gives
     * true and then false.
     */
    public boolean deleteWorkspace(String id) { return workspaces.remove(id) != null; }
    public Map<String, Workspace> getAllWorkspaces() { return Map.copyOf(workspaces); }
}
