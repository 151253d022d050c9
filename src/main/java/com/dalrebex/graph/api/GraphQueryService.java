/*
 * Read-only queries over the graph: locating nodes, walking dependencies and signals, finding
 * cycles and components, and exporting a subgraph as bytes.
 */
package com.dalrebex.graph.api;

import com.dalrebex.graph.model.GraphNode;

import java.util.List;

/** Graph query service. */
public interface GraphQueryService {
    GraphNode findNode(long posKey);
    List<GraphNode> findNetwork(GraphNode root);
    List<GraphNode> findDependencies(GraphNode node);
    List<GraphNode> findDependents(GraphNode node);
    List<GraphNode> traceSignal(GraphNode source);
    List<List<GraphNode>> findCycles();
    List<List<GraphNode>> findConnectedComponents();
    byte[] exportSubgraph(GraphNode root);
}
