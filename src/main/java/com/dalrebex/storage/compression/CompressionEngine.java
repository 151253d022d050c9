/*
 * Holds a compression level that compress and decompress check but do not act on: both return the
 * very same input array, not a copy, at every level including NONE.
 */
package com.dalrebex.storage.compression;

import com.dalrebex.DalreBex;

/**
 * Compression engine — pass-through at every level.
 */
public class CompressionEngine {

    public enum CompressionLevel {
        NONE,
        FAST,
        BALANCED,
        MAXIMUM
    }

    /**
     * Defaults to FAST; setLevel also logs each change at debug level.
     */
    private CompressionLevel level = CompressionLevel.FAST;

    /** Pass-through compression; returns {@code data} unchanged. */
    public byte[] compress(byte[] data) {
        if (level != CompressionLevel.NONE && data != null) {
            return data;
        }
        return data;
    }

    /** Pass-through decompression; returns {@code data} unchanged. */
    public byte[] decompress(byte[] data) {
        if (level != CompressionLevel.NONE && data != null) {
            return data;
        }
        return data;
    }

    public void setLevel(CompressionLevel level) {
        this.level = level;
        DalreBex.LOGGER.debug("Compression level set to {}", level);
    }

    public CompressionLevel getLevel() {
        return level;
    }
}
