/*
 * Holds one entry per plugin id, with its name, SDK version and declared dependencies.
 */
package com.dalrebex.sdk.registry;

import com.dalrebex.sdk.SDKVersion;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PluginRegistry {
    private final Map<String, PluginEntry> entries = new ConcurrentHashMap<>();
    
    public record PluginEntry(String id, String name, SDKVersion version, Set<String> dependencies) {}
    
    public boolean register(String id, String name, SDKVersion version, Set<String> dependencies) {
        // A duplicate id returns false and leaves the first entry unchanged.
        if (entries.containsKey(id)) return false;
        entries.put(id, new PluginEntry(id, name, version, dependencies));
        return true;
    }
    
    public boolean unregister(String id) { return entries.remove(id) != null; }
    /**
     * Returns null for an unknown id.
     */
    public PluginEntry get(String id) { return entries.get(id); }
    /**
     * Returns a live view that changes as plugins register or unregister.
     */
    public Set<String> getAllIds() { return entries.keySet(); }
    public int count() { return entries.size(); }
}
