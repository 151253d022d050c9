package com.dalrebex.analysis;

import java.util.Optional;

import net.minecraft.core.Direction;

/**
 * Interface for a redstone graph edge representing a relationship between two nodes.
 * Edges carry type information, an optional direction, a weight and tick timing.
 */
public interface IGraphEdge {

    IGraphNode source();

    IGraphNode target();

    EdgeType edgeType();

    Optional<Direction> direction();

    int weight();

    int tickOffset();

    long creationTick();

    long lastValidationTick();

    /**
     * Semantic edge types for the redstone graph.
     */
    enum EdgeType {
        /**
         * These constants differ from RedstoneGraph.EdgeType, which GraphManager writes and
         * traceSignalPath filters on. For example, the observer edge there is OBSERVER_FIRE.
         */
        POWER_FLOW,
        NEIGHBOR_UPDATE,
        SCHEDULED_TICK,
        OBSERVER_DETECTION,
        COMPARATOR_READ,
        PISTON_INTERACTION,
        MECHANICAL_MOVEMENT,
        LOGICAL_DEPENDENCY,
        TORCH_ATTACHMENT,
        WIRE_CONNECTION
    }
}
