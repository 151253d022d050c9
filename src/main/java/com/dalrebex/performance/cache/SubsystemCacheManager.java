/*
 * Keeps named caches in a concurrent map so that subsystems share one instance per name.
 * getOrCreate builds a cache atomically the first time a name is seen; get looks one up without
 * creating it. The bulk methods walk every registered cache to clear it, collect its statistics or
 * format a one-line report entry.
 */
package com.dalrebex.performance.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubsystemCacheManager {

    private final Map<String, Cache<?, ?>> caches;

    public SubsystemCacheManager() {
        this.caches = new ConcurrentHashMap<>();
    }

    @SuppressWarnings("unchecked")
    public <K, V> Cache<K, V> getOrCreate(String name, CachePolicy policy) {
        // The policy is used only when the name is absent; later calls get the existing cache
        // whatever policy they pass. K and V are not checked against it.
        return (Cache<K, V>) caches.computeIfAbsent(name, k -> new Cache<>(k, policy));
    }

    @SuppressWarnings("unchecked")
    public <K, V> Cache<K, V> get(String name) {
        // Returns null for a name that was never registered or has been removed.
        return (Cache<K, V>) caches.get(name);
    }

    public void remove(String name) {
        caches.remove(name);
    }

    public void clearAll() {
        caches.values().forEach(Cache::clear);
    }

    public int cacheCount() { return caches.size(); }

    public List<Map<String, Object>> allStatistics() {
        List<Map<String, Object>> stats = new ArrayList<>();
        // The list follows the map's iteration order, not registration order.
        caches.forEach((name, cache) -> stats.add(cache.statistics()));
        return stats;
    }

    public String generateCacheReport() {
        StringBuilder sb = new StringBuilder();
        sb.append("--- Cache Report ---\n");
        for (Map<String, Object> stats : allStatistics()) {
            sb.append(String.format("  %s: size=%d/%d hits=%s misses=%s hitRate=%s\n",
                    stats.get("name"), stats.get("size"),
                    stats.get("maxSize"), stats.get("hits"),
                    stats.get("misses"), stats.get("hitRate")));
        }
        return sb.toString();
    }
}
