/*
 * Holds one cached recording with its optional metadata and estimated size, plus access
 * statistics: insertion and last-access times from System.nanoTime, which are meaningful only as
 * differences, and a hit counter.
 */
package com.dalrebex.storage.cache;

import com.dalrebex.storage.api.StorageMetadata;
import com.dalrebex.storage.database.RecordingData;

/**
 * Cached entry wrapper.
 */
public final class CacheEntry {
    private final RecordingData data;
    private final StorageMetadata metadata;
    private final long sizeBytes;
    private final long insertedNano;
    private long lastAccessNano;
    private long accessCount = 0;

    public CacheEntry(RecordingData data, StorageMetadata metadata, long sizeBytes) {
        this.data = data;
        this.metadata = metadata;
        this.sizeBytes = sizeBytes;
        this.insertedNano = System.nanoTime();
        this.lastAccessNano = insertedNano;
    }

    public RecordingData getData() {
        return data;
    }

    public StorageMetadata getMetadata() {
        return metadata;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public long getInsertedNano() {
        return insertedNano;
    }

    public long getLastAccessNano() {
        return lastAccessNano;
    }

    public long getAccessCount() {
        return accessCount;
    }

    /**
     * Not synchronized itself; StorageCache calls it from its synchronized get, so a hit updates
     * recency and count together.
     */
    public void touch() {
        lastAccessNano = System.nanoTime();
        accessCount++;
    }
}
