/*
 * Immutable summary of one recording: name, dimension, tick range, timing, event count and the
 * versions it was made with.
 */
package com.dalrebex.storage.api;

import java.util.Objects;

public record RecordingHeader(
        String name,
        String dimension,
        int startTick,
        int endTick,
        int totalTicks,
        long createdEpochMillis,
        long durationMillis,
        int eventCount,
        String minecraftVersion,
        String modVersion) {
    /**
     * Rejects null text fields at construction; the numeric fields are not range-checked.
     */
    public RecordingHeader {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(dimension, "dimension");
        Objects.requireNonNull(minecraftVersion, "minecraftVersion");
        Objects.requireNonNull(modVersion, "modVersion");
    }

    /**
     * Returns a copy with only the event count replaced and every other field unchanged.
     */
    public RecordingHeader withEventCount(int eventCount) {
        return new RecordingHeader(name, dimension, startTick, endTick, totalTicks, createdEpochMillis,
                durationMillis, eventCount, minecraftVersion, modVersion);
    }
}
