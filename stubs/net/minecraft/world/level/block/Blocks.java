/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.piston.PistonBaseBlock;

public final class Blocks {
    /**
     * This is a plain Block that counts as air only because its id ends in ":air", whereas in the
     * game air is its own block class.
     */
    public static final Block AIR = new Block("minecraft:air");
    public static final Block STONE = new Block("minecraft:stone");
    public static final Block REDSTONE_BLOCK = new Block("minecraft:redstone_block");
    public static final Block REDSTONE_LAMP = new Block("minecraft:redstone_lamp", RedstoneTorchBlock.LIT);
    public static final Block REDSTONE_WIRE = new RedStoneWireBlock("minecraft:redstone_wire");
    public static final Block LEVER = new LeverBlock("minecraft:lever");
    public static final Block STONE_BUTTON = new ButtonBlock("minecraft:stone_button");
    public static final Block STONE_PRESSURE_PLATE = new PressurePlateBlock("minecraft:stone_pressure_plate");
    public static final Block REDSTONE_TORCH = new RedstoneTorchBlock("minecraft:redstone_torch");
    public static final Block REDSTONE_WALL_TORCH = new RedstoneTorchBlock("minecraft:redstone_wall_torch");
    public static final Block REPEATER = new RepeaterBlock("minecraft:repeater");
    public static final Block COMPARATOR = new ComparatorBlock("minecraft:comparator");
    public static final Block OBSERVER = new ObserverBlock("minecraft:observer");
    public static final Block PISTON = new PistonBaseBlock("minecraft:piston");
    public static final Block STICKY_PISTON = new PistonBaseBlock("minecraft:sticky_piston");

    private Blocks() {}
}
