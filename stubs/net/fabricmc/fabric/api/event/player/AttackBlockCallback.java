/* Stand-in for Fabric Loader / Fabric API (stubs/): only the members Redstone Debugger calls; each event is a list of listeners the host fires. */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A player left-clicks (attacks) a block; the first listener that does not PASS decides the result. */
@FunctionalInterface
public interface AttackBlockCallback {
    Event<AttackBlockCallback> EVENT = new Event<>(listeners -> (player, level, hand, pos, direction) -> {
        for (AttackBlockCallback l : listeners) {
            InteractionResult result = l.interact(player, level, hand, pos, direction);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand, BlockPos pos, Direction direction);
}
