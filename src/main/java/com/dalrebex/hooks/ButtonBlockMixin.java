/*
 * Hooks the start of the button's press method on the server side to record a BUTTON_PRESS event
 * with the game time, position, level and block state. The description names the state the press
 * switches to and the player, or "no player" when none is passed. Any exception is caught and
 * logged so that the press itself still runs.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts button pressing and releasing.
 */
@Mixin(ButtonBlock.class)
public class ButtonBlockMixin {

    /**
     * require = 0 lets the game start even if no method named press is found, in which case
     * nothing is recorded.
     */
    @Inject(method = "press", at = @At("HEAD"), require = 0)
    private void onButtonPress(BlockState state, Level level, BlockPos pos, Player player, CallbackInfo ci) {
        try {
            // Only the server-side level is recorded, so one press gives one event rather than one
            // per side.
            if (level.isClientSide())
                return;

            boolean powered = !state.getValue(ButtonBlock.POWERED); // at HEAD: the state press() changes
            // The game time is passed twice, once as a long and once narrowed to int; no previous
            // state is given.
            DalreBex.getRecorderService()
                    .recordEvent(new RedstoneEvent(
                            level.getGameTime(),
                            (int) level.getGameTime(),
                            RedstoneEvent.EventType.BUTTON_PRESS,
                            pos,
                            level,
                            state,
                            null,
                            String.format("Button %s at %s by %s",
                                    powered ? "PRESSED" : "RELEASED",
                                    pos.toShortString(),
                                    player != null ? player.getName().getString() : "no player"),
                            0L,
                            null));
        } catch (Exception e) {
            // Only the message is logged, so the stack trace is lost but the press continues
            // normally.
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
