/*
 * Records redstone torch ticks as TORCH_CHANGE events, logged at the start of the tick with the
 * torch's block state and a lit or unlit note. Exceptions from the recorder are logged rather than
 * passed into the game's tick.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RedstoneTorchBlock.class)
public class RedstoneTorchBlockMixin {

    /**
     * With require = 0, a missing tick target does not stop the game from loading; the hook is
     * simply absent.
     */
    @Inject(
            method = "tick",
            at = @At("HEAD"),
            require = 0
    )
    private void onTorchTick(BlockState state, ServerLevel level, BlockPos pos,
                             RandomSource random, CallbackInfo ci) {
        try {
            // Taken before the tick body runs, so LIT is the value the tick starts from.
            boolean lit = state.getValue(RedstoneTorchBlock.LIT);

            DalreBex.getRecorderService().recordEvent(new RedstoneEvent(
                    level.getGameTime(),
                    (int) level.getGameTime(),
                    RedstoneEvent.EventType.TORCH_CHANGE,
                    pos, level,
                    state, null,
                    String.format("Redstone torch %s at %s", lit ? "LIT" : "UNLIT", pos.toShortString()),
                    0L, null
            ));
        } catch (Exception e) {
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
