package com.dalrebex.graph.queries;

import com.dalrebex.graph.api.EdgeRepository;
import com.dalrebex.graph.model.GraphEdge;
import com.dalrebex.graph.model.GraphNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Resolves dependencies between graph nodes. Uses BFS over edges to find
 * connected components.
 */
public class DependencyResolver {

    private final EdgeRepository edges;

    public DependencyResolver(EdgeRepository edges) {
        this.edges = edges;
    }

    /**
     * @return direct upstream dependencies of a node.
     */
    public List<GraphNode> findDependencies(GraphNode node) {
        List<GraphNode> out = new ArrayList<>();
        for (GraphEdge e : edges.getIncoming(node))
            out.add(e.getSource());
        return out;
    }

    /**
     * @return direct downstream dependents of a node.
     */
    public List<GraphNode> findDependents(GraphNode node) {
        List<GraphNode> out = new ArrayList<>();
        for (GraphEdge e : edges.getOutgoing(node))
            out.add(e.getDestination());
        return out;
    }

    /**
     * BFS to gather a connected component that includes {@code seed}.
     */
    public List<GraphNode> findNetwork(GraphNode seed) {
        // Nodes are marked visited when queued, not when dequeued, so a node reached by several
        // edges is queued only once.
        Set<GraphNode> visited = new HashSet<>();
        List<GraphNode> queue = new ArrayList<>();
        queue.add(seed);
        visited.add(seed);
        while (!queue.isEmpty()) {
            GraphNode n = queue.remove(0);
            for (GraphNode adj : connected(n)) {
                // Set.add returns false for a node already seen, which is what ends the walk on
                // cycles and on edges listed in both directions.
                if (visited.add(adj))
                    queue.add(adj);
            }
        }
        // The result is copied from the set, so its order is HashSet order, not discovery order.
        return new ArrayList<>(visited);
    }

    /**
     * Edge direction is ignored here: sources of incoming and destinations of outgoing edges both
     * count, and duplicates are filtered by the caller's visited set.
     */
    private List<GraphNode> connected(GraphNode n) {
        List<GraphNode> out = new ArrayList<>();
        for (GraphEdge e : edges.getIncoming(n))
            out.add(e.getSource());
        for (GraphEdge e : edges.getOutgoing(n))
            out.add(e.getDestination());
        return out;
    }
}
