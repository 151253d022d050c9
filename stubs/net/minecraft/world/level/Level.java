/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A world: block states kept in a map, and a game time. No redstone simulation. */
public class Level implements ScheduledTickAccess {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
        Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace("overworld"));

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private long gameTime;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Strongest signal the six neighbours' stored states give; no redstone simulation. */
    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        // Only neighbours' own signals; the game adds power through solid blocks.
        for (Direction d : Direction.values()) best = Math.max(best, getBlockState(pos.relative(d)).getSignal(this, pos.relative(d), d));
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) { return getBestNeighborSignal(pos) > 0; }

    /** Stores the new state; returns whether anything changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags ignored; the game uses them for neighbour and client updates.
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos.immutable(), state);
        return old != state;
    }

    /** Tells the neighbours of pos (but the one on the given side) that it changed; plain: nobody listens. */
    public void updateNeighborsAtExceptFromFacing(BlockPos pos, Block block, Direction skip) {}
}
