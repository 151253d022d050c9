/*
 * Logs a DUST_RECALCULATION event each time server-side redstone dust works out its target power,
 * noting the position and the dust's current POWER. Recorder errors are logged and swallowed, so
 * the wire update continues.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RedStoneWireBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RedStoneWireBlock.class)
public class RedstoneWireBlockMixin {

    /**
     * The full descriptor picks the overload taking a Level and a BlockPos; require = 0 keeps
     * loading going if that method is absent.
     */
    @Inject(
            method = "calculateTargetStrength(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)I",
            at = @At("HEAD"),
            require = 0
    )
    private void onCalculateTargetStrength(Level level, BlockPos pos, CallbackInfoReturnable<Integer> cir) {
        try {
            // Client-side levels are skipped, so only server recalculations are recorded.
            if (level.isClientSide()) return;
            // POWER is read before the new strength is computed, so the message shows the value
            // the dust had going in.
            DalreBex.getRecorderService().recordEvent(new RedstoneEvent(
                    level.getGameTime(),
                    (int) level.getGameTime(),
                    RedstoneEvent.EventType.DUST_RECALCULATION,
                    pos, level,
                    level.getBlockState(pos), null,
                    String.format("Wire recalculation at %s power=%d", pos.toShortString(), level.getBlockState(pos).getValue(RedStoneWireBlock.POWER)),
                    0L, null
            ));
        } catch (Exception e) {
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
