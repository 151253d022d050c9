/*
 * Models a link between two nodes with a relation kind, a directed flag and the tick it was made.
 * Those values are fixed at construction. Its only mutable part is a free-form metadata map.
 */
package com.dalrebex.graph.model;

import java.util.HashMap;
import java.util.Map;

public class GraphEdge {
    public enum RelationType {
        POWER_FLOW,
        SIGNAL_PROPAGATION,
        NEIGHBOR_NOTIFY,
        SCHEDULED_TICK,
        DEPENDENCY,
        UNKNOWN
    }

    private final GraphNode source;
    private final GraphNode destination;

    private final RelationType relationType;
    private final boolean directed;

    private final long creationTick;

    /**
     * getMetadata returns this map itself, so entries callers add are kept on the edge.
     */
    private final Map<String, Object> metadata = new HashMap<>();

    public GraphEdge(GraphNode source,
                     GraphNode destination,
                     RelationType relationType,
                     boolean directed,
                     long creationTick) {
        this.source = source;
        this.destination = destination;
        this.relationType = relationType;
        this.directed = directed;
        this.creationTick = creationTick;
    }

    public GraphNode getSource() { return source; }
    public GraphNode getDestination() { return destination; }
    public RelationType getRelationType() { return relationType; }
    public boolean isDirected() { return directed; }

    public long getCreationTick() { return creationTick; }
    /**
     * Returns the creation tick; no separate validation tick is stored.
     */
    public long getValidationTick() { return creationTick; }

    public Map<String, Object> getMetadata() { return metadata; }
}
