/*
 * Holds the immutable settings for a Cache: a size bound that triggers eviction, a TTL in
 * milliseconds where 0 disables expiry, and the eviction strategy. The factories fill in common
 * combinations.
 */
package com.dalrebex.performance.cache;

public record CachePolicy(long maxSize, long ttlMillis, EvictionStrategy eviction) {

    public static CachePolicy lru(long maxSize) {
        return new CachePolicy(maxSize, 0, EvictionStrategy.LRU);
    }

    public static CachePolicy ttl(long ttlMillis) {
        // A maxSize of Long.MAX_VALUE keeps put from reaching the sweep in practice, so expired
        // entries are dropped only when get reads them.
        return new CachePolicy(Long.MAX_VALUE, ttlMillis, EvictionStrategy.TTL);
    }

    public static CachePolicy lruWithTtl(long maxSize, long ttlMillis) {
        return new CachePolicy(maxSize, ttlMillis, EvictionStrategy.LRU_TTL);
    }

    public static CachePolicy unbounded() {
        return new CachePolicy(Long.MAX_VALUE, 0, EvictionStrategy.NONE);
    }

    public enum EvictionStrategy {
        NONE,
        LRU,
        TTL,
        LRU_TTL
    }
}
