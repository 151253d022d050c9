/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class ComparatorBlock extends DiodeBlock {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    /**
     * The game's comparator also has FACING and MODE.
     */
    public ComparatorBlock(String id) { super(id, POWERED); }

    /** A scheduled tick of this block (its own, not DiodeBlock's); plain: no redstone simulation. */
    @Override public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
}
