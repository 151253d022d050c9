/*
 * Hooks the start of the lever's useWithoutItem method on the server side to record a LEVER_TOGGLE
 * event with the game time, position, level, state and a description naming the new position and
 * the player. Because it runs before the toggle, the label is worked out from the current powered
 * flag. Errors are caught and logged so the interaction still completes.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts lever interaction.
 */
@Mixin(LeverBlock.class)
public class LeverBlockMixin {

    /**
     * require = 0 means that if useWithoutItem is not found no hook is installed and lever use is
     * not recorded.
     */
    @Inject(method = "useWithoutItem", at = @At("HEAD"), require = 0)
    private void onLeverUse(BlockState state, Level level, BlockPos pos,
                            Player player, BlockHitResult hitResult,
                            CallbackInfoReturnable<InteractionResult> cir) {
        try {
            // Client-side calls are skipped so each toggle is recorded once, from the server.
            if (level.isClientSide())
                return;

            // This is the flag before toggling, so the label is its opposite: a powered lever is
            // being switched OFF, an unpowered one ON.
            boolean currentPower = state.getValue(LeverBlock.POWERED);
            String action = currentPower ? "OFF" : "ON";

            // The state passed is the pre-toggle one, matching the flag used for the label.
            DalreBex.getRecorderService()
                    .recordEvent(new RedstoneEvent(
                            level.getGameTime(),
                            (int) level.getGameTime(),
                            RedstoneEvent.EventType.LEVER_TOGGLE,
                            pos,
                            level,
                            state,
                            null,
                            String.format("Lever %s at %s by %s",
                                    action,
                                    pos.toShortString(),
                                    player.getName().getString()),
                            0L,
                            null));
        } catch (Exception e) {
            // Any exception, including one from reading the state or the player name, ends here
            // and is only logged.
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
