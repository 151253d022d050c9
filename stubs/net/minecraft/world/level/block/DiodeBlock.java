/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** The repeater's and the comparator's parent; the repeater inherits its tick from here. */
public abstract class DiodeBlock extends Block {
    protected DiodeBlock(String id, Property<?>... properties) { super(id, properties); }

    /** A scheduled tick of this block; plain: no redstone simulation. */
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
}
