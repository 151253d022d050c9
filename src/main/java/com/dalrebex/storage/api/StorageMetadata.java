/*
 * Immutable description of a stored recording: format version, game and mod versions, format,
 * compression, sizes before and after storing, checksum and write time.
 */
package com.dalrebex.storage.api;

import java.util.Objects;

public record StorageMetadata(
        int formatVersion,
        String minecraftVersion,
        String modVersion,
        StorageFormat format,
        CompressionAlgorithm compression,
        int compressionLevel,
        long uncompressedSize,
        long storedSize,
        long checksum,
        String checksumAlgorithm,
        long writeTimeMillis) {
    public StorageMetadata {
        Objects.requireNonNull(minecraftVersion, "minecraftVersion");
        Objects.requireNonNull(modVersion, "modVersion");
        Objects.requireNonNull(format, "format");
        Objects.requireNonNull(compression, "compression");
        Objects.requireNonNull(checksumAlgorithm, "checksumAlgorithm");
    }

    public double compressionRatio() {
        // Stored size over uncompressed size, so 250 stored from 1000 gives 0.25; a zero or
        // negative uncompressed size yields 1.0 instead of dividing by it.
        return uncompressedSize <= 0 ? 1.0D : (double) storedSize / uncompressedSize;
    }
}
