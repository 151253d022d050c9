package com.dalrebex.recorder.factory;

import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Factory for creating {@link RedstoneEvent} instances.
 */
public class EventFactory {

    /**
     * Only nextSequence and reset use this counter; create and createSimple never read it.
     */
    private long sequenceCounter = 0;

    /** Creates a new redstone event with parent and correlation references. */
    public RedstoneEvent create(int tick, RedstoneEvent.EventType type,
                                 BlockPos pos, Level level,
                                 BlockState blockState, BlockState previousState,
                                 String description, long parentEventId, String correlationId) {
        // The second constructor argument is always 0 here.
        return new RedstoneEvent(tick, 0, type, pos, level,
                blockState, previousState, description,
                parentEventId, correlationId);
    }

    /** Creates a simple event without parent/correlation references. */
    public RedstoneEvent createSimple(int tick, RedstoneEvent.EventType type,
                                       BlockPos pos, Level level,
                                       BlockState blockState, String description) {
        return new RedstoneEvent(tick, type, pos, level, blockState, description);
    }

    /** Returns the next sequence number for this factory. */
    public long nextSequence() {
        // This is a pre-increment, so the first call after construction or reset returns 1.
        return ++sequenceCounter;
    }

    /** Resets the sequence counter. */
    public void reset() {
        sequenceCounter = 0;
    }
}
