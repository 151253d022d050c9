/*
 * Buckets graph nodes into square cells of a fixed size keyed by their chunk coordinates, and
 * answers neighbourhood queries by reading the 3 by 3 block of cells around a point. Inserts and
 * removals both recompute the key from the node's current chunk coordinates.
 */
package com.dalrebex.graph.spatial;

import com.dalrebex.graph.model.GraphNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid-based spatial index of graph nodes by chunk coordinates.
 */
public class SpatialIndex {

    private final int cellSize;
    private final Map<Long, List<GraphNode>> cells = new HashMap<>();

    public SpatialIndex() {
        // With the default size, chunk coordinates 0 to 15 share one cell per axis.
        this(16);
    }

    public SpatialIndex(int cellSize) {
        this.cellSize = cellSize;
    }

    /**
     * Integer division truncates toward zero, so with size 16 both x = 5 and x = -5 give cell 0.
     * For x = 40 and z = 20 the key is (2 shifted left 32) XOR 1.
     */
    private long cellKey(int x, int z) {
        return ((long) (x / cellSize) << 32) ^ (z / cellSize);
    }

    public void insert(GraphNode node) {
        long key = cellKey(node.getChunkX(), node.getChunkZ());
        cells.computeIfAbsent(key, k -> new ArrayList<>()).add(node);
    }

    public void remove(GraphNode node) {
        // The key is recomputed from the node, so it must still have the chunk coordinates it had
        // when inserted or the node stays in its old cell.
        long key = cellKey(node.getChunkX(), node.getChunkZ());
        List<GraphNode> list = cells.get(key);
        if (list != null)
            list.remove(node);
    }

    public List<GraphNode> query(int x, int z) {
        List<GraphNode> out = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Offsetting by whole multiples of cellSize moves exactly one cell per step,
                // covering the cell holding (x, z) and its eight neighbours.
                List<GraphNode> list = cells.get(cellKey(x + dx * cellSize, z + dz * cellSize));
                if (list != null)
                    out.addAll(list);
            }
        }
        return out;
    }

    public void clear() {
        cells.clear();
    }
}
