/*
 * Holds the shared constants for recording metadata: the schema version that import and migration
 * compare payloads against, the default recorder version, key names for the metadata fields, and
 * the compatibility flag strings.
 */
package com.dalrebex.exchange.metadata;

/** Schema constants for the recording metadata block. */
public final class MetadataSchema {
    /** Current exchange schema version. */
    public static final int CURRENT_SCHEMA_VERSION = 1;
    /**
     * Recorder version filled in by the one-argument MetadataManager.build.
     */
    public static final String RECORDER_VERSION = "1.0.0";

    public static final String FIELD_SCHEMA_VERSION = "schemaVersion";
    public static final String FIELD_FORMAT = "format";
    public static final String FIELD_GENERATOR = "generator";
    public static final String FIELD_METADATA = "metadata";
    public static final String FIELD_MINECRAFT_VERSION = "minecraftVersion";
    public static final String FIELD_FABRIC_VERSIONS = "fabricVersions";
    public static final String FIELD_RECORDER_VERSION = "recorderVersion";
    public static final String FIELD_CREATION_DATE = "creationDate";
    public static final String FIELD_DURATION_TICKS = "durationTicks";
    public static final String FIELD_TICK_COUNT = "tickCount";
    public static final String FIELD_WORLD_ID = "worldId";
    public static final String FIELD_CHECKSUMS = "checksums";
    public static final String FIELD_COMPATIBILITY_FLAGS = "compatibilityFlags";

    /**
     * MetadataManager.build always adds FLAG_MOJMAP and FLAG_REPLAYABLE, and migration adds flags
     * of the form migrated-vN-to-vM that are not listed here.
     */
    public static final String FLAG_OBFUSCATED = "obfuscated-names";
    public static final String FLAG_MOJMAP = "mojmap-names";
    public static final String FLAG_COMPRESSED = "compressed";
    public static final String FLAG_REPLAYABLE = "replayable";

    private MetadataSchema() {}
}
