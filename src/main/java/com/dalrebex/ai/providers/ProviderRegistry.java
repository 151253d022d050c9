/*
 * Keeps providers in a concurrent map keyed by name. Callers fill it with register, look providers
 * up by name or as a whole map, and drop them with unregister.
 */
package com.dalrebex.ai.providers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry for AI providers (local and remote).
 */
public class ProviderRegistry {
    
    public interface AIProvider {
        String getName();
        ProviderType getType();
        boolean isAvailable();
    }
    
    public enum ProviderType {
        LOCAL, REMOTE, CUSTOM
    }

    private final Map<String, AIProvider> providers = new ConcurrentHashMap<>();

    public void register(AIProvider provider) {
        // The key comes from getName at insert time, so registering a second provider with the
        // same name replaces the first.
        providers.put(provider.getName(), provider);
    }

    public void unregister(String name) {
        providers.remove(name);
    }

    public AIProvider getProvider(String name) {
        return providers.get(name);
    }

    public void discoverLocalProviders() {
    }

    public Map<String, AIProvider> getAllProviders() {
        // Returns an unmodifiable snapshot, so later registrations do not show up in it.
        return Map.copyOf(providers);
    }

    public int count() { return providers.size(); }
}
