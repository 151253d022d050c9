/*
 * Storage contract for graph edges: add creates an edge between two nodes, and lookups return a
 * node's outgoing or incoming edges.
 */
package com.dalrebex.graph.api;

import com.dalrebex.graph.model.GraphEdge;
import com.dalrebex.graph.model.GraphNode;

import java.util.List;

public interface EdgeRepository {
    GraphEdge add(GraphNode source, GraphNode target, GraphEdge.RelationType type, boolean directed, long tick);
    void remove(GraphEdge edge);
    List<GraphEdge> getOutgoing(GraphNode node);
    List<GraphEdge> getIncoming(GraphNode node);
    int size();
    void clear();
}
