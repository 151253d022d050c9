package com.dalrebex.analysis;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Interface for a redstone graph node representing a position in the world.
 * Provides access to position, dimension, state, and connection metadata.
 */
public interface IGraphNode {

    UUID uuid();

    BlockPos pos();

    ResourceKey<Level> dimension();

    int chunkX();

    int chunkZ();

    NodeType nodeType();

    /**
     * GraphManager sets this from wire POWER (0 to 15), or to 15 or 0 for a comparator.
     */
    int powerLevel();

    int previousPowerLevel();

    boolean isPowered();

    boolean isActive();

    boolean isLoaded();

    long lastUpdateTick();

    Map<String, Object> properties();

    List<IGraphEdge> outEdges();

    List<IGraphEdge> inEdges();

    /**
     * Semantic node types for the redstone graph.
     */
    enum NodeType {
        /**
         * These are separate from the RedstoneGraph.NodeType values that GraphManager assigns.
         * WIRE and TORCH there correspond to REDSTONE_DUST and REDSTONE_TORCH here.
         * findNeighborsByType compares against these constants.
         */
        REDSTONE_DUST,
        REPEATER,
        COMPARATOR,
        OBSERVER,
        LEVER,
        BUTTON,
        PRESSURE_PLATE,
        REDSTONE_TORCH,
        TARGET_BLOCK,
        PISTON,
        STICKY_PISTON,
        REDSTONE_LAMP,
        HOPPER,
        DROPPER,
        DISPENSER,
        SCULK_SENSOR,
        COMMAND_BLOCK,
        GENERIC_BLOCK,
        UNKNOWN
    }
}
