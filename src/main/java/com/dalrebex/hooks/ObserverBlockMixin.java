/*
 * Hooks the start of the observer's scheduled tick to record an OBSERVER_FIRE event with the game
 * time, position, level and state, plus a description of the powered flag and the facing
 * direction. Both values are read at HEAD, so they describe the observer before the tick changes
 * it. Errors are logged and never reach the tick.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts observer block state pulsing.
 */
@Mixin(ObserverBlock.class)
public class ObserverBlockMixin {

    /**
     * The target takes a ServerLevel, so every call seen here is on the server and no side check
     * is made.
     */
    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void onObserverTick(BlockState state, ServerLevel level, BlockPos pos,
                                RandomSource random, CallbackInfo ci) {
        try {
            // Reading before the tick runs means a pulse starting on this tick is logged as
            // UNPOWERED and its end as POWERED.
            boolean powered = state.getValue(ObserverBlock.POWERED);
            // FACING is read from the same pre-tick state and appears only in the description.
            Direction facing = state.getValue(ObserverBlock.FACING);
            // The recorded state is the pre-tick one and no previous state is given.
            DalreBex.getRecorderService()
                    .recordEvent(new RedstoneEvent(
                            level.getGameTime(),
                            (int) level.getGameTime(),
                            RedstoneEvent.EventType.OBSERVER_FIRE,
                            pos,
                            level,
                            state,
                            null,
                            String.format("Observer %s at %s facing %s",
                                    powered ? "POWERED" : "UNPOWERED",
                                    pos.toShortString(),
                                    facing),
                            0L,
                            null));
        } catch (Exception e) {
            // Catching here keeps a recording failure from stopping the observer's tick.
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
