package com.dalrebex.graph.api;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.graph.model.GraphNode;

/** Graph updater interface for local rebuild. */
public interface GraphUpdater {
    /**
     * Applies one event; rebuildLocalEdges covers only the edges around a single node.
     */
    void apply(RedstoneEvent event);
    void rebuildLocalEdges(GraphNode node);
}
