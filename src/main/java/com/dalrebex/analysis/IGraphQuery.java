/*
 * Declares position-based queries over a redstone graph: direct neighbours, transitive
 * dependencies and dependents, signal paths, connected networks and a radius-bounded subgraph
 * export. Each call names a block position and its dimension.
 */
package com.dalrebex.analysis;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * High-level query API for the redstone graph. Supports neighbor lookups,
 * dependency discovery, signal path tracing, and subgraph export.
 */
public interface IGraphQuery {

    List<IGraphNode> findNeighbors(BlockPos pos, ResourceKey<Level> dimension);

    List<IGraphNode> findNeighborsByType(BlockPos pos, ResourceKey<Level> dimension,
                                           IGraphNode.NodeType type);

    List<IGraphNode> findDependencies(BlockPos pos, ResourceKey<Level> dimension);

    List<IGraphNode> findDependents(BlockPos pos, ResourceKey<Level> dimension);

    List<IGraphNode> traceSignalPath(BlockPos start, ResourceKey<Level> dimension);

    /**
     * Returns a graph holding the nodes within radius of center in that dimension.
     */
    IGraph exportSubgraph(BlockPos center, ResourceKey<Level> dimension, int radius);

    List<IGraphNode> findConnectedNetwork(BlockPos pos, ResourceKey<Level> dimension);
}
