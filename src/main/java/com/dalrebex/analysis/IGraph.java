/*
 * Declares a graph whose nodes are looked up or created by block position and dimension, with
 * edges added either between node objects or between positions, each carrying a type and an
 * integer weight.
 */
package com.dalrebex.analysis;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Interface for the redstone graph data structure. Manages nodes and edges
 * with lookup by position and dimension.
 */
public interface IGraph {

    IGraphNode getOrCreateNode(BlockPos pos, ResourceKey<Level> dimension);

    /**
     * Absence is reported as an empty Optional rather than null.
     */
    Optional<IGraphNode> getNode(BlockPos pos, ResourceKey<Level> dimension);

    boolean hasNode(BlockPos pos, ResourceKey<Level> dimension);

    void addEdge(IGraphNode source, IGraphNode target, IGraphEdge.EdgeType edgeType, int weight);

    void addEdge(BlockPos sourcePos, ResourceKey<Level> sourceDimension,
                 BlockPos targetPos, ResourceKey<Level> targetDimension,
                 IGraphEdge.EdgeType edgeType, int weight);

    boolean removeNode(BlockPos pos, ResourceKey<Level> dimension);

    void clear();

    int nodeCount();

    int edgeCount();

    Collection<IGraphNode> getAllNodes();

    Collection<IGraphEdge> getAllEdges();

    IGraph copy();
}
