/*
 * An in-memory registry of debug projects keyed by a generated "proj-" id. Projects can be
 * created, looked up, deleted and listed from several threads through a concurrent map.
 */
package com.dalrebex.storage.project;

import com.dalrebex.DalreBex;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ProjectManager {

    public record DebugProject(
        String id,
        String name,
        String minecraftVersion,
        long createdAt,
        int eventCount
    ) {}

    private final Map<String, DebugProject> projects = new ConcurrentHashMap<>();

    public DebugProject createProject(String name, String mcVersion) {
        String id = "proj-" + UUID.randomUUID();
        // A new project starts with zero events and records its creation time in epoch
        // milliseconds.
        DebugProject project = new DebugProject(id, name, mcVersion, System.currentTimeMillis(), 0);
        projects.put(id, project);
        DalreBex.LOGGER.info("Created project: {} ({})", name, id);
        return project;
    }

    public DebugProject getProject(String id) {
        // Returns null for an unknown id.
        return projects.get(id);
    }

    public boolean deleteProject(String id) {
        // Returns true only if a project with that id existed and was removed.
        return projects.remove(id) != null;
    }

    public Map<String, DebugProject> getAllProjects() {
        // Returns an unmodifiable snapshot that later creates or deletes do not change.
        return Map.copyOf(projects);
    }

    public int count() {
        return projects.size();
    }
}
