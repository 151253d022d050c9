/*
 * Answers read-only questions over a live graph and spatial index it is handed. Each query builds
 * a node key from position and dimension and walks edge lists: direct neighbours in both
 * directions, or breadth-first closures backward (dependencies), forward (dependents), forward
 * over power and neighbour-update edges only (signal path), or both ways (connected network).
 * Subgraph export instead selects nodes by spatial radius. Visited sets stop cycles from looping,
 * and ordered sets return nodes in discovery order.
 */
package com.dalrebex.analysis;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * High-level query API over the redstone graph. Provides neighbor lookups,
 * dependency discovery, signal path tracing, and subgraph export capabilities.
 */
public class GraphQueryAPI implements IGraphQuery {

    private final RedstoneGraph graph;
    private final FastSpatialIndex spatialIndex;

    /**
     * Keeps references, not copies, so every query reflects the graph's current contents.
     */
    public GraphQueryAPI(RedstoneGraph graph, FastSpatialIndex spatialIndex) {
        this.graph = graph;
        this.spatialIndex = spatialIndex;
    }

    @Override
    public List<IGraphNode> findNeighbors(BlockPos pos, ResourceKey<Level> dimension) {
        RedstoneGraph.NodeKey key = new RedstoneGraph.NodeKey(pos, dimension);
        // A HashSet merges a node that is both target and source, so each neighbour appears once,
        // in no particular order.
        Set<IGraphNode> neighbors = new HashSet<>();
        for (RedstoneGraph.GraphEdge edge : graph.outEdges(key)) {
            neighbors.add(edge.target());
        }
        for (RedstoneGraph.GraphEdge edge : graph.inEdges(key)) {
            neighbors.add(edge.source());
        }
        return new ArrayList<>(neighbors);
    }

    @Override
    public List<IGraphNode> findNeighborsByType(BlockPos pos, ResourceKey<Level> dimension,
                                                  IGraphNode.NodeType type) {
        // Stream.toList gives an unmodifiable list.
        return findNeighbors(pos, dimension).stream()
                .filter(n -> n.nodeType() == type)
                .toList();
    }

    @Override
    public List<IGraphNode> findDependencies(BlockPos pos, ResourceKey<Level> dimension) {
        RedstoneGraph.NodeKey key = new RedstoneGraph.NodeKey(pos, dimension);
        Set<IGraphNode> dependencies = new LinkedHashSet<>();
        Deque<RedstoneGraph.NodeKey> queue = new ArrayDeque<>();
        // The start key is marked visited before the search, so the start itself is never
        // reported, even when a cycle leads back to it; with edges A→B→C and start C the result is
        // B then A.
        Set<RedstoneGraph.NodeKey> visited = new HashSet<>();

        queue.add(key);
        visited.add(key);

        while (!queue.isEmpty()) {
            RedstoneGraph.NodeKey current = queue.poll();
            for (RedstoneGraph.GraphEdge edge : graph.inEdges(current)) {
                RedstoneGraph.NodeKey sourceKey = edge.sourceNode().key();
                if (!visited.contains(sourceKey)) {
                    visited.add(sourceKey);
                    dependencies.add(edge.source());
                    queue.add(sourceKey);
                }
            }
        }

        return new ArrayList<>(dependencies);
    }

    @Override
    public List<IGraphNode> findDependents(BlockPos pos, ResourceKey<Level> dimension) {
        RedstoneGraph.NodeKey key = new RedstoneGraph.NodeKey(pos, dimension);
        Set<IGraphNode> dependents = new LinkedHashSet<>();
        Deque<RedstoneGraph.NodeKey> queue = new ArrayDeque<>();
        // Mirror of the dependency search over outgoing edges: with A→B→C and start A the result
        // is B then C.
        Set<RedstoneGraph.NodeKey> visited = new HashSet<>();

        queue.add(key);
        visited.add(key);

        while (!queue.isEmpty()) {
            RedstoneGraph.NodeKey current = queue.poll();
            for (RedstoneGraph.GraphEdge edge : graph.outEdges(current)) {
                RedstoneGraph.NodeKey targetKey = edge.targetNode().key();
                if (!visited.contains(targetKey)) {
                    visited.add(targetKey);
                    dependents.add(edge.target());
                    queue.add(targetKey);
                }
            }
        }

        return new ArrayList<>(dependents);
    }

    @Override
    public List<IGraphNode> traceSignalPath(BlockPos start, ResourceKey<Level> dimension) {
        RedstoneGraph.NodeKey key = new RedstoneGraph.NodeKey(start, dimension);
        Set<IGraphNode> visited = new LinkedHashSet<>();
        Deque<RedstoneGraph.GraphNode> queue = new ArrayDeque<>();

        RedstoneGraph.GraphNode startNode = graph.getNode(key);
        // An absent start yields an empty immutable list rather than an error.
        if (startNode == null) return List.of();

        queue.add(startNode);
        // Unlike the dependency searches, the start node is included and comes first in the
        // result.
        visited.add(startNode);

        while (!queue.isEmpty()) {
            RedstoneGraph.GraphNode current = queue.poll();
            for (RedstoneGraph.GraphEdge edge : graph.outEdges(current.key())) {
                // Only these two edge types are followed, so scheduled, observer, piston and
                // comparator edges end a trace.
                if (edge.internalType() == RedstoneGraph.EdgeType.POWER_FLOW
                        || edge.internalType() == RedstoneGraph.EdgeType.NEIGHBOR_UPDATE) {
                    RedstoneGraph.GraphNode target = edge.targetNode();
                    if (!visited.contains(target)) {
                        visited.add(target);
                        queue.add(target);
                    }
                }
            }
        }

        return new ArrayList<>(visited);
    }

    @Override
    public IGraph exportSubgraph(BlockPos center, ResourceKey<Level> dimension, int radius) {
        Set<RedstoneGraph.NodeKey> included = new HashSet<>();

        // The spatial lookup takes no dimension, so the filter keeps only nodes in the requested
        // one before building the key set.
        for (IGraphNode node : spatialIndex.getByPositionRadius(center, radius)) {
            if (node.dimension().equals(dimension)) {
                included.add(new RedstoneGraph.NodeKey(node.pos(), node.dimension()));
            }
        }

        return graph.subgraph(included);
    }

    @Override
    public List<IGraphNode> findConnectedNetwork(BlockPos pos, ResourceKey<Level> dimension) {
        RedstoneGraph.NodeKey start = new RedstoneGraph.NodeKey(pos, dimension);
        // An unknown start yields an empty list; otherwise the start itself is included.
        if (!graph.hasNode(start)) return List.of();

        Set<IGraphNode> network = new LinkedHashSet<>();
        Set<RedstoneGraph.NodeKey> visited = new HashSet<>();
        Deque<RedstoneGraph.NodeKey> queue = new ArrayDeque<>();

        queue.add(start);
        visited.add(start);

        while (!queue.isEmpty()) {
            RedstoneGraph.NodeKey current = queue.poll();
            // A key with no node behind it is left out of the result, but its edges are still
            // followed.
            IGraphNode node = graph.getNode(current.pos(), current.dimension()).orElse(null);
            if (node != null) network.add(node);

            // Following both outgoing and incoming edges treats the graph as undirected, so the
            // result is every node reachable ignoring edge direction.
            for (RedstoneGraph.GraphEdge edge : graph.outEdges(current)) {
                RedstoneGraph.NodeKey targetKey = edge.targetNode().key();
                if (!visited.contains(targetKey)) {
                    visited.add(targetKey);
                    queue.add(targetKey);
                }
            }
            for (RedstoneGraph.GraphEdge edge : graph.inEdges(current)) {
                RedstoneGraph.NodeKey sourceKey = edge.sourceNode().key();
                if (!visited.contains(sourceKey)) {
                    visited.add(sourceKey);
                    queue.add(sourceKey);
                }
            }
        }

        return new ArrayList<>(network);
    }
}
