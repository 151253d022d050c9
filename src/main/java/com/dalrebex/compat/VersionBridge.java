package com.dalrebex.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Core version compatibility bridge.
 * Each supported Minecraft version has its own implementation that handles
 * block state accessors, world access patterns, and API surface changes.
 */
public interface VersionBridge {
    /** The Minecraft version this bridge targets. */
    String minecraftVersion();

    /** Get the signal strength accessible from a block in the level. */
    int getSignal(BlockState state, Level level, BlockPos pos);

    /** Check if a block is powered by external sources. */
    boolean isPowered(BlockState state, Level level, BlockPos pos);

    /** Get the best redstone signal from all neighbors. */
    int getBestNeighborSignal(Level level, BlockPos pos);
}
