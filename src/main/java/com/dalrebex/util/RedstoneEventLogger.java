/*
 * Builds redstone events for a block position and passes them to the recorder service, only while
 * recording is active. The three typed helpers format a description and delegate to log, which
 * captures the block state and game time at the moment of the call.
 */
package com.dalrebex.util;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Static helper for creating and submitting RedstoneEvents.
 */
public final class RedstoneEventLogger {
    private RedstoneEventLogger() {}

    public static void log(Level level, BlockPos pos, RedstoneEvent.EventType type, String description) {
        // Returning first skips the block-state lookup and string building's result whenever
        // nothing is being recorded.
        if (!DalreBex.getRecorderService().isRecording()) return;

        BlockState state = level.getBlockState(pos);
        long gameTime = level.getGameTime();
        // The cast keeps only the low 32 bits of the long game time.
        int tick = (int) gameTime; // the game tick, as the hooks stamp it

        RedstoneEvent event = new RedstoneEvent(
            tick, type, pos, level, state, description);

        DalreBex.getRecorderService().recordEvent(event);
    }

    public static void logPowerChange(Level level, BlockPos pos, int oldPower, int newPower) {
        log(level, pos, RedstoneEvent.EventType.POWER_CHANGE,
            String.format("Power change at %s: %d -> %d", pos.toShortString(), oldPower, newPower));
    }

    /**
     * The block appears in the description through its toString form.
     */
    public static void logScheduledTick(Level level, BlockPos pos, Block block, int delay) {
        log(level, pos, RedstoneEvent.EventType.SCHEDULED_TICK,
            String.format("Scheduled tick for %s at %s delay=%d", block, pos.toShortString(), delay));
    }

    public static void logNeighborUpdate(Level level, BlockPos pos, BlockPos fromPos) {
        log(level, pos, RedstoneEvent.EventType.NEIGHBOR_UPDATE,
            String.format("Neighbor update at %s from %s", pos.toShortString(), fromPos.toShortString()));
    }
}
