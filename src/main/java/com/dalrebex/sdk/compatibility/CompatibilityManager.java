package com.dalrebex.sdk.compatibility;

import com.dalrebex.sdk.SDKVersion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CompatibilityManager {
    private final Map<String, CompatibilityEntry> matrix = new ConcurrentHashMap<>();
    
    public record CompatibilityEntry(String sdkVersion, String minecraftVersion, boolean compatible, String notes) {}
    
    public void loadCompatibilityMatrix() {
        register("1.0.0", "1.21.0-26.2", true, "All supported versions");
    }
    
    public void register(String sdkVer, String mcVer, boolean compatible, String notes) {
        matrix.put(sdkVer + "@" + mcVer, new CompatibilityEntry(sdkVer, mcVer, compatible, notes));
    }
    
    public CompatibilityEntry check(SDKVersion version, String minecraftVersion) {
        String key = version.toVersionString() + "@" + minecraftVersion;
        return matrix.getOrDefault(key, new CompatibilityEntry(version.toVersionString(), minecraftVersion, false, "Unknown"));
    }
    
    public boolean isCompatible(SDKVersion version, String minecraftVersion) {
        CompatibilityEntry entry = check(version, minecraftVersion);
        return entry.compatible();
    }
}
