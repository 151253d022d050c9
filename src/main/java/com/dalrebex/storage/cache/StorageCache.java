/*
 * Keeps recordings in memory by key with least-recently-used eviction, counting hits and misses
 * for hitRatio. An access-ordered LinkedHashMap holds the entries, and every public method except
 * getCapacity locks the cache object, so counters, recency and contents stay consistent under
 * concurrent use. Each entry's byte size is estimated once when stored.
 */
package com.dalrebex.storage.cache;

import com.dalrebex.storage.api.StorageMetadata;
import com.dalrebex.storage.database.RecordingData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU recording cache keyed by string.
 *
 * <p>Capacity is a hard maximum number of recordings; the least-recently-used entry is
 * evicted when a new one is added. Thread-safe (coarse {@code synchronized}).
 */
public final class StorageCache {

    private final int capacity;
    private final Map<String, CacheEntry> map;
    private long hits = 0;
    private long misses = 0;

    public StorageCache(int capacity) {
        if (capacity <= 0) throw new IllegalArgumentException("capacity must be positive");
        this.capacity = capacity;
        // Access order (third argument true) moves an entry to the tail on get or put;
        // removeEldestEntry then drops the head once size exceeds capacity, e.g. with capacity 2,
        // adding a third key evicts whichever of the first two was used least recently.
        this.map = new LinkedHashMap<String, CacheEntry>(capacity + 1, 0.75f, true) {
            @Override protected boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {
                return size() > StorageCache.this.capacity;
            }
        };
    }

    /** Puts or replaces an entry. Overwrite never evicts. */
    public synchronized void put(String key, RecordingData data) {
        put(key, data, null);
    }

    public synchronized void put(String key, RecordingData data, StorageMetadata meta) {
        // Replacing a key keeps the map size unchanged, so nothing is evicted; the new entry
        // starts with fresh timestamps and zero accesses.
        long sizeBytes = estimateSize(data);
        map.put(key, new CacheEntry(data, meta, sizeBytes));
    }

    /** Returns the cached recording and updates LRU recency, or {@code null} if absent. */
    public synchronized RecordingData get(String key) {
        CacheEntry entry = map.get(key);
        if (entry == null) {
            misses++;
            return null;
        }
        hits++;
        entry.touch();
        return entry.getData();
    }

    public synchronized boolean contains(String key) {
        return map.containsKey(key);
    }

    /**
     * Unlike get, this counts no hit or miss and does not touch the entry, though the
     * access-ordered map still marks it most recent; contains leaves the order alone.
     */
    public synchronized CacheEntry getEntry(String key) {
        return map.get(key);
    }

    public synchronized RecordingData remove(String key) {
        CacheEntry e = map.remove(key);
        return e == null ? null : e.getData();
    }

    public synchronized void clear() {
        map.clear();
    }

    public synchronized int size() {
        return map.size();
    }

    public int getCapacity() {
        return capacity;
    }

    public synchronized long getHits() {
        return hits;
    }

    public synchronized long getMisses() {
        return misses;
    }

    public synchronized double hitRatio() {
        long total = hits + misses;
        // With no lookups yet, returns 0.0 instead of dividing by zero.
        return total == 0 ? 0.0 : (double) hits / total;
    }

    public synchronized long totalCachedBytes() {
        long sum = 0;
        for (CacheEntry e : map.values()) sum += e.getSizeBytes();
        return sum;
    }

    private static long estimateSize(RecordingData data) {
        // Estimate is 64 bytes per event plus all snapshot bytes plus 1024; e.g. 100 events and
        // two 500-byte snapshots give 6400 + 1000 + 1024 = 8424.
        long events = (long) data.getEventCount() * 64;
        long snapshots = 0;
        for (byte[] b : data.getSnapshots().values()) snapshots += b.length;
        return events + snapshots + 1024;
    }
}
