/*
 * Immutable header model for .rdbg files, holding the format version, versions, session, time
 * range, event count, compression, checksum and free-form metadata.
 */
package com.dalrebex.format;

import java.util.Map;

/**
 * Header description of the .rdbg binary file format.
 */
public record RdbgFormat(int formatVersion, String minecraftVersion, String modVersion,
                         String sessionUuid, long createdAt, int totalEvents,
                         int tickStart, int tickEnd, String compressionType,
                         String checksum, Map<String, String> metadata) {

    public static final int CURRENT_FORMAT_VERSION = 1;
    /**
     * These four characters are written before the header block and are checked when reading.
     */
    public static final String MAGIC = "RDBG";

    public RdbgFormat {
        // Only the version is checked; null strings or a null map pass.
        if (formatVersion <= 0) {
            throw new IllegalArgumentException("Invalid format version");
        }
    }

    /** 创建默认的格式头 */
    public static RdbgFormat create(String mcVersion, String modVersion, String sessionUuid) {
        // Fills in the current version and the current time, zero counts and ticks, "none"
        // compression, an empty checksum and no metadata.
        return new RdbgFormat(
            CURRENT_FORMAT_VERSION, mcVersion, modVersion, sessionUuid,
            System.currentTimeMillis(), 0, 0, 0, "none", "", Map.of()
        );
    }
}
