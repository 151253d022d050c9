/*
 * Hooks the start of the shared pressure plate tick so that, while the recorder runs, each tick of
 * a plain pressure plate becomes a PRESSURE_PLATE event with the game time, position and a pressed
 * or released note. Any exception is logged and swallowed, so the game's own tick still proceeds.
 */
package com.dalrebex.hooks;

import com.dalrebex.DalreBex;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BasePressurePlateBlock.class) // the pressure plate inherits tick from BasePressurePlateBlock
public class PressurePlateBlockMixin {

    @Inject(
            method = "tick",
            at = @At("HEAD"),
            require = 0
    )
    private void onPressurePlateTick(BlockState state, ServerLevel level, BlockPos pos,
                                      RandomSource random, CallbackInfo ci) {
        try {
            // Weighted plates also inherit this tick but have no POWERED property, so they are
            // skipped before that property is read; the cast through Object lets the mixin test
            // the real target type.
            if (!DalreBex.getRecorderService().isRecording() || !((Object) this instanceof PressurePlateBlock)) return;

            // Read at HEAD, so this is the state before the tick updates the plate.
            boolean powered = state.getValue(PressurePlateBlock.POWERED);

            DalreBex.getRecorderService().recordEvent(new RedstoneEvent(
                    level.getGameTime(),
                    (int) level.getGameTime(),
                    RedstoneEvent.EventType.PRESSURE_PLATE,
                    pos, level,
                    String.format("Pressure plate %s at %s", powered ? "PRESSED" : "RELEASED", pos.toShortString())
            ));
        } catch (Exception e) {
            DalreBex.LOGGER.error("Mixin crashed: {}", e.getMessage());
        }
    }
}
