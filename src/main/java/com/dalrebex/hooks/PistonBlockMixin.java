/*
 * Hooks two piston methods on the server side. The check hook only writes a debug log with the
 * extended flag and facing, and records no event. The move hook records a PISTON_EXTEND or
 * PISTON_RETRACT event chosen by the extending argument, with the block state at the piston
 * position and a description of direction and position. Both hooks catch and log any exception so
 * the piston logic still runs.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts piston extension and retraction.
 */
@Mixin(PistonBaseBlock.class)
public class PistonBlockMixin {

    /**
     * This hook produces a debug log line only; nothing is sent to the recorder.
     */
    @Inject(method = "checkIfExtend", at = @At("HEAD"), require = 0)
    private void onCheckIfExtend(Level level, BlockPos pos, BlockState state, CallbackInfo ci) {
        try {
            if (level.isClientSide())
                return;

            // Both values come from the state passed in at HEAD, before the method decides whether
            // to extend.
            boolean extended = state.getValue(PistonBaseBlock.EXTENDED);
            Direction facing = state.getValue(PistonBaseBlock.FACING);

            DalreBex.LOGGER.debug(
                    "Piston check at {} extended={} facing={}",
                    pos.toShortString(), extended, facing);
        } catch (Exception e) {
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }

    /**
     * This injection omits require = 0, so whether a missing moveBlocks is tolerated is left to
     * the Mixin configuration default.
     */
    @Inject(method = "moveBlocks", at = @At("HEAD"))
    private void onMoveBlocks(Level level, BlockPos pos, Direction direction,
                              boolean extending, CallbackInfoReturnable<Boolean> cir) {
        try {
            if (level.isClientSide())
                return;

            // The state is read from the world at the given position before any blocks are moved.
            BlockState state = level.getBlockState(pos);
            // For example, extending = true gives PISTON_EXTEND and the description "Piston
            // EXTENDING" followed by the direction and position.
            RedstoneEvent.EventType eventType = extending
                    ? RedstoneEvent.EventType.PISTON_EXTEND
                    : RedstoneEvent.EventType.PISTON_RETRACT;

            DalreBex.getRecorderService()
                    .recordEvent(new RedstoneEvent(
                            level.getGameTime(),
                            (int) level.getGameTime(),
                            eventType,
                            pos,
                            level,
                            state,
                            null,
                            String.format("Piston %s %s at %s",
                                    extending ? "EXTENDING" : "RETRACTING",
                                    direction,
                                    pos.toShortString()),
                            0L,
                            null));
        } catch (Exception e) {
            // Only the message is logged and the exception is swallowed, so block movement goes
            // ahead even when recording fails.
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
