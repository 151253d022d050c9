/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class RedStoneWireBlock extends Block {
    public static final IntegerProperty POWER = BlockStateProperties.POWER;

    /**
     * The game's wire also has four side-connection properties.
     */
    public RedStoneWireBlock(String id) { super(id, POWER); }

    /** The wire's target strength; plain: the power it holds now (no redstone simulation). */
    public int calculateTargetStrength(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.hasProperty(POWER) ? state.getValue(POWER) : 0;
    }
}
