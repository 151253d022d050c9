/*
 * Records server block-update notifications as BLOCK_UPDATE events while recording is on, storing
 * the new and old states and a message naming both blocks and the update flags. The hook runs at
 * the start of sendBlockUpdated, before the update is sent out.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public class ServerWorldMixin {

    @Inject(method = "sendBlockUpdated", at = @At("HEAD"), require = 0)
    private void onSendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState,
                                     int flags, CallbackInfo ci) {
        try {
            if (!DalreBex.getRecorderService().isRecording()) return;
            // Block states are shared instances, one per property combination, so reference
            // equality drops notifications where nothing changed.
            if (oldState == newState) return;

            // The mixin class is unrelated to ServerLevel at compile time, so the cast goes
            // through Object.
            ServerLevel level = (ServerLevel) (Object) this;

            DalreBex.getRecorderService().recordEvent(new RedstoneEvent(
                    level.getGameTime(),
                    (int) level.getGameTime(),
                    RedstoneEvent.EventType.BLOCK_UPDATE,
                    pos, level,
                    newState, oldState,
                    String.format("Block update at %s: %s -> %s flags=%d",
                            pos.toShortString(),
                            oldState.getBlock(),
                            newState.getBlock(),
                            flags),
                    0L, null
            ));
        } catch (Exception e) {
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
