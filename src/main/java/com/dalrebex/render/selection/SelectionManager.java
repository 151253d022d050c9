/*
 * Holds the current block selection: a primary position, its dimension, and a mode saying whether
 * it came from one block, a box region or a set of network nodes. Each select method replaces the
 * previous selection and clears both position sets first, so region and network are never filled
 * together. hasSelection depends only on primary.
 */
package com.dalrebex.render.selection;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class SelectionManager {

    public enum SelectionMode { SINGLE, REGION, NETWORK, MACHINE }

    private BlockPos primary;
    private final Set<BlockPos> region = new HashSet<>();
    private final Set<BlockPos> network = new HashSet<>();
    private ResourceKey<Level> dimension;
    private SelectionMode mode = SelectionMode.SINGLE;

    public void select(BlockPos pos, ResourceKey<Level> dim) {
        // Stores an immutable copy so a mutable position passed in cannot change the selection
        // later.
        this.primary = pos.immutable();
        this.dimension = dim;
        this.mode = SelectionMode.SINGLE;
        this.region.clear();
        this.network.clear();
    }

    public void selectRegion(BlockPos pos1, BlockPos pos2, ResourceKey<Level> dim) {
        this.dimension = dim;
        this.mode = SelectionMode.REGION;
        this.region.clear();
        this.network.clear();
        // Corners are normalised, so they may be given in either order; both are included, e.g.
        // (0,0,0) and (1,2,0) give 2×3×1 = 6 positions, and the set grows with the product of the
        // three spans.
        int minX = Math.min(pos1.getX(), pos2.getX());
        int minY = Math.min(pos1.getY(), pos2.getY());
        int minZ = Math.min(pos1.getZ(), pos2.getZ());
        int maxX = Math.max(pos1.getX(), pos2.getX());
        int maxY = Math.max(pos1.getY(), pos2.getY());
        int maxZ = Math.max(pos1.getZ(), pos2.getZ());
        for (int x = minX; x <= maxX; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = minZ; z <= maxZ; z++)
                    this.region.add(new BlockPos(x, y, z));
        // Primary is pos1 as passed, not the minimum corner.
        this.primary = pos1.immutable();
    }

    public void selectNetwork(Set<BlockPos> nodes, ResourceKey<Level> dim) {
        this.dimension = dim;
        this.mode = SelectionMode.NETWORK;
        this.network.clear();
        this.region.clear();
        this.network.addAll(nodes);
        // Primary becomes whichever node the set's iterator yields first; with an empty set
        // primary keeps its earlier value, so hasSelection can stay true while network is empty.
        if (!nodes.isEmpty()) this.primary = nodes.iterator().next();
    }

    public BlockPos primary() { return primary; }
    public ResourceKey<Level> dimension() { return dimension; }
    public SelectionMode mode() { return mode; }
    /**
     * Read-only views over the live sets, so they reflect later selections.
     */
    public Set<BlockPos> region() { return Collections.unmodifiableSet(region); }
    public Set<BlockPos> network() { return Collections.unmodifiableSet(network); }
    public boolean hasSelection() { return primary != null; }

    public void clear() {
        primary = null;
        dimension = null;
        region.clear();
        network.clear();
        mode = SelectionMode.SINGLE;
    }
}
