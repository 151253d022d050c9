/*
 * Obtains an edge by passing every argument straight to the repository given at construction. It
 * returns whatever that repository returns, so the edge is built and stored in one step.
 */
package com.dalrebex.graph.builder;

import com.dalrebex.graph.api.EdgeRepository;
import com.dalrebex.graph.model.GraphEdge;
import com.dalrebex.graph.model.GraphNode;

public class EdgeFactory {

    private final EdgeRepository repo;

    public EdgeFactory(EdgeRepository repo) {
        this.repo = repo;
    }

    public GraphEdge create(
            GraphNode source,
            GraphNode destination,
            GraphEdge.RelationType type,
            boolean directed,
            long tick
    ) {
        return repo.add(source, destination, type, directed, tick);
    }
}
