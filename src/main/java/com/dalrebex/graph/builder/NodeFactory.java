/*
 * Obtains a node by handing every argument to the repository given at construction and returning
 * its result.
 */
package com.dalrebex.graph.builder;

import com.dalrebex.graph.api.NodeRepository;
import com.dalrebex.graph.model.GraphNode;

public class NodeFactory {

    private final NodeRepository repo;

    public NodeFactory(NodeRepository repo) {
        this.repo = repo;
    }

    public GraphNode create(long posKey, String dimension, int chunkX, int chunkZ, String blockType) {
        return repo.getOrCreate(posKey, dimension, chunkX, chunkZ, blockType);
    }
}
