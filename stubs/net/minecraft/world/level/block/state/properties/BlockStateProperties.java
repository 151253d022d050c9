/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final BooleanProperty EXTENDED = BooleanProperty.create("extended");
    public static final BooleanProperty LOCKED = BooleanProperty.create("locked");
    public static final IntegerProperty POWER = IntegerProperty.create("power", 0, 15);
    public static final IntegerProperty DELAY = IntegerProperty.create("delay", 1, 4);
    /**
     * In the game, FACING lists its values explicitly: NORTH, EAST, SOUTH, WEST, UP, DOWN.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);

    private BlockStateProperties() {}
}
