/*
 * Storage contract for graph nodes keyed by a long position key, with get-or-create semantics.
 */
package com.dalrebex.graph.api;

import com.dalrebex.graph.model.GraphNode;

import java.util.List;

public interface NodeRepository {
    GraphNode getOrCreate(long posKey, String dimension, int chunkX, int chunkZ, String blockType);
    GraphNode get(long posKey);
    void remove(long posKey);
    int size();
    List<GraphNode> getAll();
    void clear();
}
