package com.dalrebex.recorder.util;

import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Utility functions for the recorder subsystem.
 */
public final class RecorderUtil {

    private RecorderUtil() {}

    /**
     * Converts a block position to a chunk position for spatial indexing.
     */
    public static BlockPos chunkOf(BlockPos pos) {
        // The arithmetic shift rounds toward negative infinity, and Y is always 0. For example,
        // (-1, 70, 33) becomes (-1, 0, 2), holding chunk coordinates rather than block
        // coordinates.
        return new BlockPos(pos.getX() >> 4, 0, pos.getZ() >> 4);
    }

    /**
     * Extracts the dimension identifier from a level.
     */
    public static String dimensionOf(Level level) {
        if (level == null) return "unknown";
        ResourceKey<Level> key = level.dimension();
        // A null level and a null key both give "unknown".
        return key != null ? key.toString() : "unknown";
    }

    /** Checks whether an event type is related to redstone signal propagation. */
    public static boolean isRedstoneRelated(RedstoneEvent.EventType t) {
        // Null gives false. Every type other than these four, including types added later, counts
        // as redstone-related.
        return t != null && t != RedstoneEvent.EventType.BLOCK_PLACEMENT
                && t != RedstoneEvent.EventType.BLOCK_REMOVAL
                && t != RedstoneEvent.EventType.CHUNK_LOAD
                && t != RedstoneEvent.EventType.CHUNK_UNLOAD;
    }
}
