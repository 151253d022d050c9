/*
 * Tracks objects under inspection in a concurrent map keyed by a caller-chosen id, recording the
 * wall-clock time of each inspection.
 */
package com.dalrebex.debug.inspector;

import com.dalrebex.DalreBex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InspectorController {

    public record InspectedNode(String id, Object target, long lastInspectionTime) {}

    private final Map<String, InspectedNode> inspectedNodes = new ConcurrentHashMap<>();

    public void inspect(String id, Object target) {
        // Inspecting the same id again replaces the earlier entry and refreshes its timestamp.
        inspectedNodes.put(id, new InspectedNode(id, target, System.currentTimeMillis()));
        DalreBex.LOGGER.debug("Inspecting node: {}", id);
    }

    public void clearInspection(String id) {
        inspectedNodes.remove(id);
    }

    public InspectedNode getInspection(String id) {
        return inspectedNodes.get(id);
    }

    public Map<String, InspectedNode> getAllInspections() {
        // Immutable snapshot of the inspections at call time.
        return Map.copyOf(inspectedNodes);
    }

    public int count() { return inspectedNodes.size(); }
}
