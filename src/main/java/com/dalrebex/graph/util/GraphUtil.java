package com.dalrebex.graph.util;

/**
 * Shared graph utilities used across packages.
 */
public final class GraphUtil {

    private GraphUtil() {}

    /**
     * Computes a canonical position key from raw coordinates.
     */
    public static long posKey(int x, int y, int z) {
        // Must match the key built in GraphUpdaterImpl.apply, which inlines the same shifts.
        return ((long) x << 38) ^ ((long) y << 26) ^ z;
    }

    /**
     * @return the chunk the coordinate falls in.
     */
    public static int chunkOf(int coord) {
        // The arithmetic shift floors: 15 gives 0, 16 gives 1, and -1 gives -1.
        return coord >> 4;
    }

    /**
     * Returns true if the power value is within Minecraft's valid range 0..15.
     */
    public static boolean inPowerRange(int power) {
        return power >= 0 && power <= 15;
    }
}
