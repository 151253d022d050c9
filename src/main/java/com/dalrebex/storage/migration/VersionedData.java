/*
 * An immutable pair of a recording and its storage version number; changes produce new instances
 * instead of mutating this one.
 */
package com.dalrebex.storage.migration;

import com.dalrebex.storage.database.RecordingData;

import java.util.Objects;

/** Pairs {@link RecordingData} with the storage version it was produced in. */
public final class VersionedData {
    private final RecordingData data;
    private final int version;

    public VersionedData(RecordingData data, int version) {
        // Data is required; a null argument throws `NullPointerException`, and this applies to
        // `withData` too.
        this.data = Objects.requireNonNull(data, "data");
        this.version = version;
    }

    public RecordingData getData() { return data; }
    public int getVersion()        { return version; }

    /**
     * Both copy methods go through the constructor, so the null check still applies to the new
     * data.
     */
    public VersionedData withData(RecordingData newData)     { return new VersionedData(newData, version); }
    public VersionedData withVersion(int newVersion)         { return new VersionedData(data, newVersion); }
}
