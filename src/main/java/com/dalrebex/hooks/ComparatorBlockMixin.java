/*
 * Hooks the start of the comparator's scheduled tick to record a COMPARATOR_OUTPUT_CHANGE event
 * holding the game time, position, level, state and a text description of whether the comparator
 * is powered. The event is recorded on every tick the hook sees, whether or not the output then
 * changes. Failures are logged and never reach the tick.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts comparator ticks to record output changes.
 */
@Mixin(ComparatorBlock.class)
public class ComparatorBlockMixin {

    /**
     * The tick method takes a ServerLevel, so no client-side check is needed here.
     */
    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void onComparatorTick(BlockState state, ServerLevel level, BlockPos pos,
                                  RandomSource random, CallbackInfo ci) {
        try {
            // At HEAD this is the powered flag before the tick runs, not the value the tick will
            // set.
            boolean powered = state.getValue(ComparatorBlock.POWERED);
            // The event carries the current state and no previous state, like the other block
            // hooks.
            DalreBex.getRecorderService()
                    .recordEvent(new RedstoneEvent(
                            level.getGameTime(),
                            (int) level.getGameTime(),
                            RedstoneEvent.EventType.COMPARATOR_OUTPUT_CHANGE,
                            pos,
                            level,
                            state,
                            null,
                            String.format("Comparator %s at %s",
                                    powered ? "POWERED" : "UNPOWERED",
                                    pos.toShortString()),
                            0L,
                            null));
        } catch (Exception e) {
            // Catching here keeps an error in recording from breaking the comparator's own tick.
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
