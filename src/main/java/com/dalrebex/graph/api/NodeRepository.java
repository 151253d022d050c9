package com.dalrebex.graph.api;

import com.dalrebex.graph.model.GraphNode;

import java.util.List;

public interface NodeRepository {
    GraphNode getOrCreate(long nodeId, String dimension, int x, int y, String blockId);
    GraphNode get(long nodeId);
    void remove(long nodeId);
    int size();
    List<GraphNode> getAll();
    void clear();
}
