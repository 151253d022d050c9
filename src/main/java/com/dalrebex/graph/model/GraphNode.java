/*
 * Represents one tracked block. A random UUID made at construction, the position key, dimension,
 * chunk coordinates and block type never change. Current power, previous power and last update
 * tick change as updates arrive.
 */
package com.dalrebex.graph.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GraphNode {
    private final UUID uuid;

    private final long posKey;
    private final String dimension;

    private final int chunkX;
    private final int chunkZ;

    private final String blockType;

    /**
     * Power and tick start at 0 until first set.
     */
    private int currentPower;
    private int previousPower;
    private long lastUpdateTick;

    private final Map<String, Object> metadata = new HashMap<>();

    public GraphNode(long posKey, String dimension, int chunkX, int chunkZ, String blockType) {
        this.uuid = UUID.randomUUID();
        this.posKey = posKey;
        this.dimension = dimension;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.blockType = blockType;
    }

    public UUID getUuid() {
        return uuid;
    }

    public long getPosKey() {
        return posKey;
    }

    public String getDimension() {
        return dimension;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    public String getBlockType() {
        return blockType;
    }

    public int getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(int p) {
        // The old value is copied into previousPower before overwriting: setting 7 then 12 leaves
        // current 12 and previous 7, and setting the same value twice makes both equal.
        this.previousPower = this.currentPower;
        this.currentPower = p;
    }

    public int getPreviousPower() {
        return previousPower;
    }

    public long getLastUpdateTick() {
        return lastUpdateTick;
    }

    public void setLastUpdateTick(long t) {
        this.lastUpdateTick = t;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }
}
