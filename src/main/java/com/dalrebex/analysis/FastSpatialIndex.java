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
 * Optimized spatial index for graph nodes.
 * 
 * Uses chunk-based bucketing for O(1) spatial queries instead
 * of brute-force O(n) neighbor searches.
 * 
 * Thread-safe: uses ConcurrentHashMap.
 */
public class FastSpatialIndex {
    
    // Chunk-based index: chunkKey → set of nodes in that chunk
    private final Map<Long, Set<IGraphNode>> chunkIndex = new ConcurrentHashMap<>();
    
    // Dimension-based index: dimension → set of all nodes
    private final Map<ResourceKey<Level>, Set<IGraphNode>> dimensionIndex = new ConcurrentHashMap<>();
    
    // Type-based index: nodeType → set of nodes
    private final Map<IGraphNode.NodeType, Set<IGraphNode>> typeIndex = new ConcurrentHashMap<>();
    
    // Exact position index for O(1) lookups
    private final Map<BlockPos, IGraphNode> positionIndex = new ConcurrentHashMap<>();
    
    /**
     * Insert a node into all indices.
     */
    public void insert(IGraphNode node) {
        long chunkKey = chunkKey(node.chunkX(), node.chunkZ());
        
        // Buckets are concurrent key sets so adds from several threads to one chunk need no
        // outside lock.
        chunkIndex.computeIfAbsent(chunkKey, k -> ConcurrentHashMap.newKeySet()).add(node);
        dimensionIndex.computeIfAbsent(node.dimension(), k -> ConcurrentHashMap.newKeySet()).add(node);
        typeIndex.computeIfAbsent(node.nodeType(), k -> ConcurrentHashMap.newKeySet()).add(node);
        // One node per position here: a second node at an occupied position replaces the first in
        // this map only, while the other indices keep both.
        positionIndex.put(node.pos(), node);
    }
    
    /**
     * Remove a node from all indices.
     */
    public void remove(IGraphNode node) {
        // Keys are recomputed from the node, so its chunk, dimension, type and position must still
        // match those used at insert.
        long chunkKey = chunkKey(node.chunkX(), node.chunkZ());
        
        Set<IGraphNode> chunkSet = chunkIndex.get(chunkKey);
        if (chunkSet != null) {
            chunkSet.remove(node);
            // Empty buckets are dropped so the maps do not grow with chunks that once held nodes.
            if (chunkSet.isEmpty()) chunkIndex.remove(chunkKey);
        }
        
        Set<IGraphNode> dimSet = dimensionIndex.get(node.dimension());
        if (dimSet != null) {
            dimSet.remove(node);
            if (dimSet.isEmpty()) dimensionIndex.remove(node.dimension());
        }
        
        Set<IGraphNode> typeSet = typeIndex.get(node.nodeType());
        if (typeSet != null) {
            typeSet.remove(node);
            if (typeSet.isEmpty()) typeIndex.remove(node.nodeType());
        }
        
        positionIndex.remove(node.pos());
    }
    
    /**
     * Get a node by exact position. O(1).
     */
    public IGraphNode getByPosition(BlockPos pos) {
        return positionIndex.get(pos);
    }
    
    /**
     * Get all nodes in a chunk. O(1).
     */
    public Set<IGraphNode> getByChunk(int chunkX, int chunkZ) {
        // Returns the live bucket, not a copy; the empty fallback is immutable.
        return chunkIndex.getOrDefault(chunkKey(chunkX, chunkZ), Collections.emptySet());
    }
    
    /**
     * Get all nodes in chunks within radius of a chunk. O(chunks).
     */
    public Set<IGraphNode> getByChunkRadius(int centerChunkX, int centerChunkZ, int radius) {
        Set<IGraphNode> result = new HashSet<>();
        // Reads a (2r+1) by (2r+1) square of chunks, e.g. 9 buckets for radius 1; a negative
        // radius yields an empty set.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                result.addAll(getByChunk(centerChunkX + dx, centerChunkZ + dz));
            }
        }
        return result;
    }
    
    /**
     * Get all nodes in a dimension.
     */
    public Set<IGraphNode> getByDimension(ResourceKey<Level> dimension) {
        return dimensionIndex.getOrDefault(dimension, Collections.emptySet());
    }
    
    /**
     * Get all nodes of a specific type.
     */
    public Set<IGraphNode> getByType(IGraphNode.NodeType type) {
        return typeIndex.getOrDefault(type, Collections.emptySet());
    }
    
    /**
     * Get neighbor nodes within a block radius. Uses chunk index for pruning.
     */
    public Set<IGraphNode> getByPositionRadius(BlockPos center, int blockRadius) {
        Set<IGraphNode> result = new HashSet<>();
        
        // Arithmetic shift floors, so block x=-1 maps to chunk -1; integer division would give
        // chunk 0.
        int minCX = (center.getX() - blockRadius) >> 4;
        int maxCX = (center.getX() + blockRadius) >> 4;
        int minCZ = (center.getZ() - blockRadius) >> 4;
        int maxCZ = (center.getZ() + blockRadius) >> 4;
        
        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                for (IGraphNode node : getByChunk(cx, cz)) {
                    // The chunk box is only a prefilter; Manhattan distance counts x, y and z,
                    // e.g. offset (2,0,2) is 4 and falls outside radius 3.
                    if (node.pos().distManhattan(center) <= blockRadius) {
                        result.add(node);
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Clear the index.
     */
    public void clear() {
        chunkIndex.clear();
        dimensionIndex.clear();
        typeIndex.clear();
        positionIndex.clear();
    }
    
    /**
     * Get the total number of nodes in the index.
     */
    public int size() {
        return positionIndex.size();
    }
    
    /**
     * Get all node positions in the index.
     */
    public Set<BlockPos> allPositions() {
        // Live key view of the position index, not a copy.
        return positionIndex.keySet();
    }
    
    // -----------------------------
    // Internal Helpers
    // -----------------------------
    
    private static long chunkKey(int x, int z) {
        // Chunk X goes in the high 32 bits, Z in the low 32; the mask stops a negative Z from
        // sign-extending over X, e.g. (1, -1) gives 0x1FFFFFFFF.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }
}
