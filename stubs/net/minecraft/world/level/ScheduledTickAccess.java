/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

/** Where block ticks are scheduled; in the game Level has it through LevelAccessor, here directly. */
public interface ScheduledTickAccess {
    /** Schedules a block tick; plain: nothing runs it later. */
    default void scheduleTick(BlockPos pos, Block block, int delay) {}
}
