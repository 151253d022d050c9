/*
 * Hooks the start of the diode tick and, for repeaters only, records a REPEATER_EXECUTE event
 * carrying the block state and a message with powered status, delay and lock flag. The values come
 * from the state as it was when the tick began. Exceptions are logged, so the tick itself is not
 * interrupted.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DiodeBlock.class) // the repeater inherits tick from DiodeBlock
public class RepeaterBlockMixin {

    /**
     * With require = 0, the absence of a matching tick method does not fail loading.
     */
    @Inject(
            method = "tick",
            at = @At("HEAD"),
            require = 0
    )
    private void onRepeaterTick(BlockState state, ServerLevel level, BlockPos pos,
                                 RandomSource random, CallbackInfo ci) {
        try {
            // Other DiodeBlock subclasses reach this hook too, and DELAY and LOCKED exist only on
            // repeater states, so non-repeaters are filtered out before those properties are read.
            if (!((Object) this instanceof RepeaterBlock)) return;
            boolean powered = state.getValue(RepeaterBlock.POWERED);
            int delay = state.getValue(RepeaterBlock.DELAY);
            boolean locked = state.getValue(RepeaterBlock.LOCKED);

            DalreBex.getRecorderService().recordEvent(new RedstoneEvent(
                    level.getGameTime(),
                    (int) level.getGameTime(),
                    RedstoneEvent.EventType.REPEATER_EXECUTE,
                    pos, level,
                    state, null,
                    String.format("Repeater %s at %s (delay=%d, locked=%s)",
                            powered ? "POWERED" : "UNPOWERED",
                            pos.toShortString(), delay, locked),
                    0L, null
            ));
        } catch (Exception e) {
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
