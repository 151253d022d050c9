/*
 * Groups chunk graphs in a two-level map, first by chunk X and then by chunk Z. getOrCreate makes
 * a chunk graph the first time a coordinate pair is requested.
 */
package com.dalrebex.graph.builder;

import com.dalrebex.graph.model.GraphNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionGraph {

    private final Map<Integer, Map<Integer, ChunkGraph>> chunks = new HashMap<>();

    public ChunkGraph getOrCreate(int cx, int cz) {
        chunks.computeIfAbsent(cx, k -> new HashMap<>());
        // The outer computeIfAbsent guarantees the row exists, so chunks.get(cx) cannot be null
        // here.
        return chunks.get(cx).computeIfAbsent(cz, k -> new ChunkGraph(cx, cz));
    }

    public ChunkGraph get(int cx, int cz) {
        Map<Integer, ChunkGraph> row = chunks.get(cx);
        return row != null ? row.get(cz) : null;
    }

    public List<GraphNode> allNodes() {
        List<GraphNode> out = new ArrayList<>();
        for (Map<Integer, ChunkGraph> row : chunks.values()) {
            for (ChunkGraph cg : row.values()) {
                out.addAll(cg.getAll());
            }
        }
        return out;
    }

    public void unloadChunk(int cx, int cz) {
        Map<Integer, ChunkGraph> row = chunks.get(cx);
        if (row != null) row.remove(cz);
    }

    /**
     * Builds the full node list on every call just to count it, so its cost grows with the number
     * of nodes.
     */
    public int nodeCount() {
        return allNodes().size();
    }
}
