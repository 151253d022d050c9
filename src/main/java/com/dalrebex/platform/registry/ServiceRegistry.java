/*
 * Keeps named service objects in a concurrent map, with typed lookup and an unmodifiable snapshot
 * of all entries.
 */
package com.dalrebex.platform.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public void register(String name, Object service) {
        services.put(name, service);
    }

    /**
     * Yields null for an unknown name as well as for a wrong type, because isInstance(null) is
     * false.
     */
    public <T> T get(String name, Class<T> type) {
        Object service = services.get(name);
        if (type.isInstance(service)) {
            return type.cast(service);
        }
        return null;
    }

    public void discoverServices() {
    }

    public Map<String, Object> getAllServices() { return Map.copyOf(services); }
}
