package com.dalrebex.storage.compression;

import com.dalrebex.storage.api.CompressionAlgorithm;

import java.io.IOException;
import java.util.Arrays;

/**
 * Transparent lazily-compressed or lazily-decompressed byte buffer.
 *
 * <p>Access the raw bytes via {@link #getRaw()} (triggers decompression on demand);
 * access the compressed bytes via {@link #getCompressed()} (triggers compression on
 * demand). This avoids paying the compression cost if only one representation is needed.
 */
public final class CompressedBuffer {

    private final CompressionAlgorithm algorithm;
    private final int level;
    private final long originalSize;

    private byte[] raw;          // may be null if not yet materialized
    private byte[] compressed;   // may be null if not yet materialized
    private boolean compressedValid;
    private boolean rawValid;

    private CompressedBuffer(CompressionAlgorithm algorithm, int level,
                             byte[] raw, byte[] compressed, boolean rawValid, boolean compressedValid) {
        this.algorithm = algorithm;
        this.level = level;
        // originalSize is the raw length when built from raw data, -1 when built only from
        // compressed bytes, and 0 when both are null. It is fixed here.
        this.originalSize = raw != null ? raw.length : (compressed != null ? -1 : 0);
        this.raw = raw;
        this.compressed = compressed;
        this.rawValid = rawValid;
        this.compressedValid = compressedValid;
    }

    /** Constructs buffer from raw (uncompressed) data. */
    public static CompressedBuffer fromRaw(byte[] raw, CompressionAlgorithm algorithm, int level) {
        // The input is copied, so later changes to the caller's array never reach the buffer. A
        // null input leaves both sides empty.
        return new CompressedBuffer(algorithm, level, raw != null ? raw.clone() : null,
                null, raw != null, false);
    }

    /** Constructs buffer from compressed data. */
    public static CompressedBuffer fromCompressed(byte[] compressed, CompressionAlgorithm algorithm, int level) {
        // The input is copied for the same reason as in fromRaw.
        return new CompressedBuffer(algorithm, level, null,
                compressed != null ? compressed.clone() : null, false, compressed != null);
    }

    public CompressionAlgorithm getAlgorithm() {
        return algorithm;
    }

    public int getLevel() {
        return level;
    }

    /** Returns uncompressed bytes, decompressing on demand. */
    public synchronized byte[] getRaw() throws IOException {
        // Each side is materialized at most once under the lock, then reused by later calls.
        if (!rawValid) {
            if (compressed == null) {
                // Reached only when the buffer was built from null, since one side is always
                // present otherwise.
                throw new IOException("No data available");
            }
            raw = new CompressionManager().decompress(compressed, algorithm);
            rawValid = true;
        }
        // A copy is returned so callers cannot change the cached bytes.
        return raw.clone();
    }

    /** Returns compressed bytes, compressing on demand. */
    public synchronized byte[] getCompressed() throws IOException {
        if (!compressedValid) {
            if (raw == null) {
                throw new IOException("No data available");
            }
            compressed = new CompressionManager().compress(raw, algorithm, level);
            compressedValid = true;
        }
        return compressed.clone();
    }

    public long getOriginalSize() {
        return originalSize;
    }

    /**
     * This may trigger decompression and can throw if the compressed bytes are corrupt.
     */
    public boolean equalsContent(byte[] other) throws IOException {
        return Arrays.equals(getRaw(), other);
    }
}
