/*
 * Deflater settings for compression, made up of a level and a nowrap flag, with presets for
 * default, best and no compression.
 */
package com.dalrebex.exchange.compression;

import java.util.zip.Deflater;

public record CompressionConfig(int level, boolean nowrap) {
    public static final CompressionConfig DEFAULT = new CompressionConfig(Deflater.DEFAULT_COMPRESSION, false);
    public static final CompressionConfig BEST = new CompressionConfig(Deflater.BEST_COMPRESSION, false);
    public static final CompressionConfig STORED = new CompressionConfig(Deflater.NO_COMPRESSION, false);

    /**
     * An out-of-range level falls back to the default instead of throwing; for example a level of
     * 12 becomes Deflater.DEFAULT_COMPRESSION.
     */
    public CompressionConfig {
        if (level < Deflater.NO_COMPRESSION || level > Deflater.BEST_COMPRESSION) {
            level = Deflater.DEFAULT_COMPRESSION;
        }
    }
}
