/*
 * Reads the blocks around a position and reports, for each horizontal side, whether the neighbour
 * is a redstone-related block, and how many neighbouring wires carry power. getConnections does
 * the world lookups and getConnectedDirections reduces its map to a list. getPoweredNeighborCount
 * reads the neighbours on its own and does not require the centre block to be wire. Nothing is
 * cached, so each call reflects the level's current block states.
 */
package com.dalrebex.analysis;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Handles redstone wire connectivity logic.
 * Only horizontal neighbors are considered.
 */
public final class RedStoneSide {

    /**
     * Private because the class holds only static methods and is never instantiated.
     */
    private RedStoneSide() {
    }

    /**
     * Status of connections for redstone dust
     */
    public static Map<Direction, Boolean> getConnections(Level level, BlockPos pos) {
        // An EnumMap iterates its keys in Direction's declaration order, which fixes the order
        // that getConnectedDirections returns.
        Map<Direction, Boolean> connections = new EnumMap<>(Direction.class);
        BlockState state = level.getBlockState(pos);

        // For any block other than wire, the map comes back empty rather than filled with false,
        // so a caller sees zero entries instead of four.
        if (!(state.getBlock() instanceof RedStoneWireBlock)) {
            return connections;
        }

        // Check each horizontal direction
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockState neighborState = level.getBlockState(pos.relative(direction));
            connections.put(direction, isConnectable(neighborState));
        }

        return connections;
    }

    /**
     * Check if a block state can connect to redstone
     */
    private static boolean isConnectable(BlockState neighborState) {
        // This is a block membership test only: facing, orientation and power are not read, so a
        // repeater pointing away still counts as connectable.
        return neighborState.getBlock() instanceof RedStoneWireBlock ||
                neighborState.is(Blocks.REPEATER) ||
                neighborState.is(Blocks.COMPARATOR) ||
                neighborState.is(Blocks.REDSTONE_TORCH) ||
                neighborState.is(Blocks.REDSTONE_WALL_TORCH) ||
                neighborState.is(Blocks.OBSERVER) ||
                neighborState.is(Blocks.PISTON) ||
                neighborState.is(Blocks.STICKY_PISTON) ||
                neighborState.is(Blocks.REDSTONE_LAMP);
    }

    /**
     * Count the horizontally adjacent redstone wires that carry power.
     */
    public static int getPoweredNeighborCount(Level level, BlockPos pos) {
        // The result ranges from 0 to 4, one for each horizontal side.
        int count = 0;

        // Check all adjacent positions
        for (Direction dir : Direction.values()) {
            // Skip up/down
            if (dir == Direction.DOWN || dir == Direction.UP) {
                continue;
            }

            BlockPos neighbor = pos.relative(dir);
            BlockState neighborState = level.getBlockState(neighbor);

            // Check if neighbor is powered redstone
            if (neighborState.getBlock() instanceof RedStoneWireBlock) {
                // POWER is the wire's signal strength, and only a strictly positive value counts.
                // For example, wire neighbours at 15, 0 and 3 plus one stone block give 2.
                int power = neighborState.getValue(RedStoneWireBlock.POWER);
                if (power > 0) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Get connected wire directions
     */
    public static List<Direction> getConnectedDirections(Level level, BlockPos pos) {
        List<Direction> connected = new ArrayList<>();
        Map<Direction, Boolean> connections = getConnections(level, pos);

        // Sides mapped to false are dropped, and a non-wire position gives an empty map and so an
        // empty list.
        for (Map.Entry<Direction, Boolean> entry : connections.entrySet()) {
            if (entry.getValue()) {
                connected.add(entry.getKey());
            }
        }

        return connected;
    }
}
