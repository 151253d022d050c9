/*
 * Immutable metadata record whose with-methods each return a new record with one component
 * replaced; the other components, including the list, map and set, are passed by reference rather
 * than copied, so both records share them.
 */
package com.dalrebex.exchange.metadata;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Rich, reproducibility-focused recording metadata. */
public record RecordingMetadata(
        int schemaVersion,
        String minecraftVersion,
        List<String> fabricVersions,
        String recorderVersion,
        Instant creationDate,
        long durationTicks,
        int tickCount,
        String worldId,
        Map<String, String> checksums,
        Set<String> compatibilityFlags) {
    public RecordingMetadata withChecksums(Map<String, String> c) {
        return new RecordingMetadata(schemaVersion, minecraftVersion, fabricVersions, recorderVersion,
                creationDate, durationTicks, tickCount, worldId, c, compatibilityFlags);
    }
    public RecordingMetadata withCompatibilityFlags(Set<String> f) {
        return new RecordingMetadata(schemaVersion, minecraftVersion, fabricVersions, recorderVersion,
                creationDate, durationTicks, tickCount, worldId, checksums, f);
    }
    /**
     * MigrationService chains this after withCompatibilityFlags to mark a payload as upgraded to
     * the current schema.
     */
    public RecordingMetadata withSchemaVersion(int v) {
        return new RecordingMetadata(v, minecraftVersion, fabricVersions, recorderVersion,
                creationDate, durationTicks, tickCount, worldId, checksums, compatibilityFlags);
    }
}
