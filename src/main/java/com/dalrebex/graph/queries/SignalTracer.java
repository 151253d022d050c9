/*
 * Walks the graph breadth-first from a source node along outgoing edges, keeping only edges
 * flagged as directed. The returned list holds nodes in the order they are dequeued, starting with
 * the source, with each reachable node appearing once.
 */
package com.dalrebex.graph.queries;

import com.dalrebex.graph.api.EdgeRepository;
import com.dalrebex.graph.model.GraphEdge;
import com.dalrebex.graph.model.GraphNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Traces signal propagation through the graph from a given source node.
 */
public class SignalTracer {

    private final EdgeRepository edges;

    public SignalTracer(EdgeRepository edges) {
        this.edges = edges;
    }

    /**
     * Performs a breadth-first traversal along directed edges starting at
     * {@code source}.
     */
    public List<GraphNode> traceSignal(GraphNode source) {
        List<GraphNode> path = new ArrayList<>();
        Set<GraphNode> visited = new HashSet<>();
        List<GraphNode> queue = new ArrayList<>();
        queue.add(source);
        visited.add(source);

        while (!queue.isEmpty()) {
            // Removing from the front makes the list a FIFO queue, which gives breadth-first
            // order.
            GraphNode n = queue.remove(0);
            // Nodes are appended when dequeued, so the result is sorted by hop count from the
            // source.
            path.add(n);
            for (GraphEdge e : edges.getOutgoing(n)) {
                // Edges not flagged as directed are ignored, so nodes reached only through them
                // are left out.
                if (!e.isDirected())
                    continue;
                // Set.add returns false for a node already seen, so each node is queued at most
                // once even when several edges lead to it.
                if (!visited.add(e.getDestination()))
                    continue;
                queue.add(e.getDestination());
            }
        }
        return path;
    }
}
