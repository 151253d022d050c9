/*
 * Holds the nodes of one chunk in a map keyed by each node's position key, so adding a node whose
 * key is already present replaces the earlier node. RegionGraph creates and stores one of these
 * per chunk coordinate pair.
 */
package com.dalrebex.graph.builder;

import com.dalrebex.graph.model.GraphNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChunkGraph {

    private final int chunkX;
    private final int chunkZ;

    private final Map<Long, GraphNode> nodes = new HashMap<>();

    public ChunkGraph(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public void add(GraphNode node) {
        nodes.put(node.getPosKey(), node);
    }

    public GraphNode get(long key) {
        return nodes.get(key);
    }

    /**
     * Returns a new list each call, so the caller can change it without touching the stored nodes.
     */
    public List<GraphNode> getAll() {
        return new ArrayList<>(nodes.values());
    }

    public int size() { return nodes.size(); }

    public void clear() { nodes.clear(); }
}
