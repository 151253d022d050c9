/*
 * Intercepts scheduleTick on the scheduled-tick interface and, while recording, logs a
 * SCHEDULED_TICK event for each request made on a server Level, naming the block, position and
 * delay. The current block state is passed as both state arguments, since scheduling changes
 * nothing yet.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ScheduledTickAccess.class) // scheduleTick is a default method there, not declared in Level
public interface ScheduleTickMixin {

    @Inject(method = "scheduleTick", at = @At("HEAD"), require = 0)
    private void onScheduleTick(BlockPos pos, Block block, int delay, CallbackInfo ci) {
        try {
            if (!DalreBex.getRecorderService().isRecording()) return;
            // Other implementers of the interface are ignored; the pattern variable gives typed
            // access to the Level for game time and block state, and client levels are skipped.
            if (!((Object) this instanceof Level level) || level.isClientSide()) return;

            DalreBex.getRecorderService().recordEvent(new RedstoneEvent(
                    level.getGameTime(),
                    (int) level.getGameTime(),
                    RedstoneEvent.EventType.SCHEDULED_TICK,
                    pos, level,
                    level.getBlockState(pos),
                    level.getBlockState(pos),
                    "Scheduled tick for " + block + " at " + pos.toShortString() + " delay=" + delay,
                    0L, null
            ));
        } catch (Exception e) {
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
