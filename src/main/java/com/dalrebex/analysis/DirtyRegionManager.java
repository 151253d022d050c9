package com.dalrebex.analysis;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Tracks dirty/changed regions for incremental graph updates.
 * 
 * When blocks change, this manager records which regions are dirty
 * so only changed areas need graph reanalysis.
 * 
 * Thread-safe: uses concurrent collections.
 */
public class DirtyRegionManager {
    
    /** Set of dirty region entries */
    private final Set<DirtyRegion> dirtyRegions = ConcurrentHashMap.newKeySet();
    
    /** Dirty positions mapped to the time they were marked */
    private final Map<BlockPos, Long> dirtyPositions = new ConcurrentHashMap<>();
    
    /** Full rebuild pending flag */
    private volatile boolean fullRebuildPending = false;
    
    /** Maximum dirty positions before forcing full rebuild */
    private static final int FULL_REBUILD_THRESHOLD = 1000;
    
    /** Dirty region expansion factor (adjacent blocks are affected) */
    private static final int REGION_EXPANSION_RADIUS = 2;
    
    /**
     * Mark a position as dirty.
     * 
     * @param pos The changed position
     * @param dimension The dimension
     * @param reason The reason for the change
     */
    public void markDirty(BlockPos pos, ResourceKey<Level> dimension, DirtyReason reason) {
        // While a full rebuild is pending single positions are dropped, since the rebuild covers
        // everything; flush clears the flag.
        if (fullRebuildPending) return; // Already pending full rebuild
        
        // Re-marking a position only overwrites its timestamp, so there is one entry per position.
        dirtyPositions.put(pos, System.nanoTime());
        // DirtyRegion equality ignores reason, so a second mark at the same position and dimension
        // keeps the first reason.
        dirtyRegions.add(new DirtyRegion(pos, dimension, reason));
        
        // If too many dirty positions, request full rebuild
        if (dirtyPositions.size() > FULL_REBUILD_THRESHOLD) {
            // The 1001st distinct position trips this; the positions already stored are not
            // cleared.
            fullRebuildPending = true;
        }
    }
    
    /**
     * Mark several positions as dirty.
     */
    public void markDirty(Iterable<BlockPos> positions, ResourceKey<Level> dimension, DirtyReason reason) {
        for (BlockPos pos : positions) {
            markDirty(pos, dimension, reason);
        }
    }
    
    /**
     * Get all dirty regions.
     */
    public Set<DirtyRegion> getDirtyRegions() {
        // Empty while a rebuild is pending, even if positions were stored before the threshold was
        // crossed.
        if (fullRebuildPending) return Collections.emptySet();
        // Read-only view, not a copy: it reflects later marks and flushes.
        return Collections.unmodifiableSet(dirtyRegions);
    }
    
    /**
     * Get all dirty positions.
     */
    public Set<BlockPos> getDirtyPositions() {
        if (fullRebuildPending) return Collections.emptySet();
        return Collections.unmodifiableSet(dirtyPositions.keySet());
    }
    
    /**
     * Get dirty positions expanded to include affected neighbors.
     * 
     * When a block changes, adjacent blocks in the graph are affected,
     * not just the changed block itself.
     */
    public Set<BlockPos> getExpandedDirtyPositions() {
        // Radius 2 adds a 5x5x5 cube, up to 125 positions per dirty position, with overlaps merged
        // by the set.
        if (fullRebuildPending || dirtyPositions.isEmpty()) return Collections.emptySet();
        
        Set<BlockPos> expanded = new HashSet<>(dirtyPositions.keySet());
        
        for (BlockPos pos : dirtyPositions.keySet()) {
            for (int dx = -REGION_EXPANSION_RADIUS; dx <= REGION_EXPANSION_RADIUS; dx++) {
                for (int dy = -REGION_EXPANSION_RADIUS; dy <= REGION_EXPANSION_RADIUS; dy++) {
                    for (int dz = -REGION_EXPANSION_RADIUS; dz <= REGION_EXPANSION_RADIUS; dz++) {
                        expanded.add(pos.offset(dx, dy, dz));
                    }
                }
            }
        }
        
        return expanded;
    }
    
    /**
     * Check if any regions are dirty.
     */
    public boolean hasDirtyRegions() {
        // A pending full rebuild counts as dirty even when both collections are empty.
        return fullRebuildPending || !dirtyRegions.isEmpty();
    }
    
    /**
     * Check if a full rebuild is pending.
     */
    public boolean isFullRebuildPending() {
        return fullRebuildPending;
    }
    
    /**
     * Clear all dirty regions (after processing).
     */
    public void flush() {
        dirtyRegions.clear();
        dirtyPositions.clear();
        fullRebuildPending = false;
    }
    
    /**
     * Request a full rebuild.
     */
    public void requestFullRebuild() {
        // The flag is set before clearing so marks arriving meanwhile are dropped instead of
        // re-added.
        fullRebuildPending = true;
        dirtyRegions.clear();
        dirtyPositions.clear();
    }
    
    /**
     * Get the total count of dirty positions.
     */
    public int getDirtyCount() {
        // Counts positions, not regions; after the threshold it can read above 1000 while
        // getDirtyPositions returns empty.
        return dirtyPositions.size();
    }
    
    // -----------------------------
    // Internal Types
    // -----------------------------
    
    public enum DirtyReason {
        BLOCK_PLACEMENT,
        BLOCK_REMOVAL,
        CHUNK_LOAD,
        CHUNK_UNLOAD,
        STATE_TRANSITION,
        POWER_TRANSITION,
        PISTON_MOVEMENT,
        SCHEDULED_TICK,
        NEIGHBOR_UPDATE,
        EXPLICIT
    }
    
    /**
     * Identity is position plus dimension only; reason is not part of equals or hashCode.
     */
    public record DirtyRegion(BlockPos pos, ResourceKey<Level> dimension, DirtyReason reason) {
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DirtyRegion d)) return false;
            return pos.equals(d.pos) && dimension.equals(d.dimension);
        }
        
        @Override
        public int hashCode() {
            return 31 * pos.hashCode() + dimension.hashCode();
        }
    }
}
