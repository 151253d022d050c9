/*
 * Hooks the start of Level.setBlock to record server-side block changes while recording is active.
 * It reads the existing state before the write happens and skips writes that leave the same state
 * object in place. A new state that is air is recorded as BLOCK_REMOVAL; any other new state,
 * including replacing one block with another, is recorded as BLOCK_PLACEMENT, with both old and
 * new states and the update flags in the event.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts block state changes in the world via Level.setBlock.
 * This is where block placement and removal becomes observable during redstone
 * simulation.
 */
@Mixin(Level.class)
public class LevelMixin {

    /**
     * The full descriptor selects the three-argument setBlock overload; require = 0 means the hook
     * is skipped if that signature is absent.
     */
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z", at = @At("HEAD"), require = 0)
    private void onSetBlock(BlockPos pos, BlockState newState, int flags, CallbackInfoReturnable<Boolean> cir) {
        try {
            // The recording check comes first so that setBlock, which runs very often, does no
            // other work while recording is off.
            if (!DalreBex.getRecorderService().isRecording())
                return;

            // The mixin class is not a Level at compile time, so it is cast through Object to
            // reach the instance the hook is injected into.
            Level level = (Level) (Object) this;
            if (level.isClientSide())
                return;

            // At HEAD the world still holds the old state, so this read gives the state being
            // replaced.
            BlockState oldState = level.getBlockState(pos);

            // Only capture meaningful state changes
            if (oldState == newState)
                return;

            // Only air counts as removal; for example, stone replaced by dirt is labelled
            // BLOCK_PLACEMENT.
            String action = !newState.isAir() ? "BLOCK_PLACEMENT" : "BLOCK_REMOVAL";
            RedstoneEvent.EventType eventType = !newState.isAir()
                    ? RedstoneEvent.EventType.BLOCK_PLACEMENT
                    : RedstoneEvent.EventType.BLOCK_REMOVAL;

            // Unlike the block-specific hooks, this event fills in the old state as well as the
            // new one.
            DalreBex.getRecorderService().recordEvent(
                    new RedstoneEvent(
                            level.getGameTime(),
                            (int) level.getGameTime(),
                            eventType,
                            pos,
                            level,
                            newState,
                            oldState,
                            String.format("%s at %s: %s -> %s flags=%d",
                                    action,
                                    pos.toShortString(),
                                    oldState.getBlock(),
                                    newState.getBlock(),
                                    flags),
                            0L,
                            null));
        } catch (Exception e) {
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
