package com.dalrebex.simulation.virtual;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lightweight simulated world state for scenario testing.
 * Isolated from the real world — no chunks, no entities.
 */
public class VirtualWorld {

    public record VirtualBlock(int x, int y, int z, String blockType, int power) {}

    private final Map<String, VirtualBlock> blocks = new ConcurrentHashMap<>();

    public void setBlock(int x, int y, int z, String blockType, int power) {
        // Coordinates map to keys like "1,-2,3". The commas keep (1,23,4) and (12,3,4) apart.
        String key = x + "," + y + "," + z;
        // Setting a block at an occupied coordinate replaces the old block.
        blocks.put(key, new VirtualBlock(x, y, z, blockType, power));
    }

    public VirtualBlock getBlock(int x, int y, int z) {
        return blocks.get(x + "," + y + "," + z);
    }

    public void clear() { blocks.clear(); }
    public int count() { return blocks.size(); }
}
