/*
 * Keeps key-value entries in a concurrent map, each stamped with its creation time and last access
 * time, and counts hits, misses and evictions. get treats an entry older than the policy's TTL as
 * absent: it removes it and counts both a miss and an eviction, while containsKey applies the same
 * age test without touching counters or the store. Once the store holds maxSize entries, put calls
 * evictOne before inserting. Depending on the strategy, evictOne drops the least recently read
 * entry or sweeps out expired ones. statistics copies the counters and policy into an ordered map.
 */
package com.dalrebex.performance.cache;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Cache<K, V> {
    private final String name;
    private final CachePolicy policy;
    private final Map<K, Entry<V>> store;
    private final AtomicLong hitCount;
    private final AtomicLong missCount;
    private final AtomicLong evictionCount;

    public Cache(String name, CachePolicy policy) {
        this.name = name;
        this.policy = policy;
        this.store = new ConcurrentHashMap<>();
        this.hitCount = new AtomicLong();
        this.missCount = new AtomicLong();
        this.evictionCount = new AtomicLong();
    }

    public String name() { return name; }
    public CachePolicy policy() { return policy; }
    public long hitCount() { return hitCount.get(); }
    public long missCount() { return missCount.get(); }
    public long evictionCount() { return evictionCount.get(); }
    /**
     * The three counters are read one at a time, not as one snapshot. For example, 3 hits and 1
     * miss give 0.75, and with no lookups yet the rate is 0.
     */
    public double hitRate() {
        long h = hitCount.get();
        long m = missCount.get();
        long total = h + m;
        return total > 0 ? (double) h / total : 0;
    }
    public int size() { return store.size(); }

    public V get(K key) {
        Entry<V> entry = store.get(key);
        if (entry == null) {
            missCount.incrementAndGet();
            return null;
        }
        if (isExpired(entry)) {
            store.remove(key);
            missCount.incrementAndGet();
            evictionCount.incrementAndGet();
            return null;
        }
        entry.recordAccess();
        hitCount.incrementAndGet();
        return entry.value;
    }

    public void put(K key, V value) {
        // A maxSize of 0 or less turns off the size check. The count is taken before inserting, so
        // with maxSize 2 and two entries a third put evicts first; this also happens when the key
        // is already present.
        if (policy.maxSize() > 0 && store.size() >= policy.maxSize()) {
            evictOne();
        }
        // Replaces any existing entry for the key, which resets both its creation and access
        // times.
        store.put(key, new Entry<>(value, System.currentTimeMillis()));
    }

    public V remove(K key) {
        Entry<V> entry = store.remove(key);
        return entry != null ? entry.value : null;
    }

    public void clear() {
        store.clear();
    }

    /**
     * Neither removes an expired entry nor changes any counter, unlike get.
     */
    public boolean containsKey(K key) {
        Entry<V> entry = store.get(key);
        return entry != null && !isExpired(entry);
    }

    public Map<String, Object> statistics() {
        Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("name", name);
        stats.put("size", store.size());
        stats.put("maxSize", policy.maxSize());
        stats.put("ttlMillis", policy.ttlMillis());
        stats.put("hits", hitCount.get());
        stats.put("misses", missCount.get());
        stats.put("evictions", evictionCount.get());
        stats.put("hitRate", String.format("%.2f", hitRate()));
        stats.put("eviction", policy.eviction().name());
        return stats;
    }

    /**
     * A TTL of 0 or less means entries never expire. The test is strictly greater, so with a TTL
     * of 1000 an entry is still live 1000 ms after creation and expired at 1001 ms.
     */
    private boolean isExpired(Entry<V> entry) {
        return policy.ttlMillis() > 0
            && (System.currentTimeMillis() - entry.createdAt) > policy.ttlMillis();
    }

    private void evictOne() {
        if (store.isEmpty()) return;
        switch (policy.eviction()) {
            case LRU:
            case LRU_TTL:
                // Scans every entry for the smallest lastAccess, so each eviction costs time
                // linear in the cache size.
                K oldest = store.entrySet().stream()
                        .min(Comparator.<Map.Entry<K, Entry<V>>>comparingLong(
                                e -> e.getValue().lastAccess))
                        .map(Map.Entry::getKey)
                        .orElse(null);
                if (oldest != null) {
                    store.remove(oldest);
                    evictionCount.incrementAndGet();
                }
                break;
            case TTL:
                // Removes every expired entry, possibly none, and leaves evictionCount unchanged.
                store.entrySet().removeIf(e -> isExpired(e.getValue()));
                break;
            default:
                break;
        }
    }

    /**
     * value and createdAt are fixed; lastAccess starts at createdAt and is volatile, so a time
     * written by get is seen by the eviction scan on another thread.
     */
    private static class Entry<V> {
        final V value;
        final long createdAt;
        volatile long lastAccess;

        Entry(V value, long createdAt) {
            this.value = value;
            this.createdAt = createdAt;
            this.lastAccess = createdAt;
        }

        void recordAccess() {
            this.lastAccess = System.currentTimeMillis();
        }
    }
}
