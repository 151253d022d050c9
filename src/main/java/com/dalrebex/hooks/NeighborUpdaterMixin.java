/*
 * Hooks the start of Level.updateNeighborsAtExceptFromFacing to record a NEIGHBOR_UPDATE event
 * whenever recording is active on the server side. The event uses a shorter constructor with just
 * the game time, position, level and a description naming the source block and the excluded
 * facing.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts the neighbor update broadcast. This is the core of redstone
 * propagation - each block notifies its neighbors when its signal changes.
 */
@Mixin(Level.class)
public class NeighborUpdaterMixin {

    /**
     * The full descriptor picks the overload taking a position, a block and a direction; require =
     * 0 lets the hook be skipped if it is not present.
     */
    @Inject(method = "updateNeighborsAtExceptFromFacing(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/Block;Lnet/minecraft/core/Direction;)V", at = @At("HEAD"), require = 0)
    private void onUpdateNeighborsAtExceptFromFacing(BlockPos pos, Block block, Direction facing, CallbackInfo ci) {
        // Checking the recording flag first keeps this frequent call cheap when nothing is being
        // captured.
        if (!DalreBex.getRecorderService().isRecording())
            return;

        // The cast through Object reaches the Level this method was called on.
        Level level = (Level) (Object) this;
        if (level.isClientSide())
            return;

        // No block state is attached; the event holds only the position, level and description.
        DalreBex.getRecorderService().recordEvent(
                new RedstoneEvent(
                        level.getGameTime(),
                        (int) level.getGameTime(),
                        RedstoneEvent.EventType.NEIGHBOR_UPDATE,
                        pos,
                        level,
                        String.format("Neighbor update at %s from %s (except %s)",
                                pos.toShortString(),
                                block,
                                facing)));
    }
}
