/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.level.block.piston;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class PistonBaseBlock extends Block {
    public static final BooleanProperty EXTENDED = BlockStateProperties.EXTENDED;
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    public PistonBaseBlock(String id) { super(id, EXTENDED, FACING); }

    /** Checks whether the piston should move; plain: no redstone simulation. */
    public void checkIfExtend(Level level, BlockPos pos, BlockState state) {}

    /** Moves the piston: it stores its new EXTENDED state. */
    public boolean moveBlocks(Level level, BlockPos pos, Direction direction, boolean extending) {
        BlockState state = level.getBlockState(pos);
        if (state.hasProperty(EXTENDED)) level.setBlock(pos, state.setValue(EXTENDED, extending), 3);
        return true;
    }
}
