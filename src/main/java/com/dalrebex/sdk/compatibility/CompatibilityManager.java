/*
 * Decides whether an SDK version works with a Minecraft version, using entries keyed
 * "sdk@minecraft". check tries the exact key first. Failing that, it looks for an entry of the
 * same SDK version whose Minecraft field is a "low-high" range holding the release. Otherwise it
 * returns a new incompatible "Unknown" entry, and isCompatible just reads that entry's flag.
 */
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
        // Registering the same SDK and Minecraft pair again replaces the earlier entry.
        matrix.put(sdkVer + "@" + mcVer, new CompatibilityEntry(sdkVer, mcVer, compatible, notes));
    }
    
    public CompatibilityEntry check(SDKVersion version, String minecraftVersion) {
        String key = version.toVersionString() + "@" + minecraftVersion;
        if (!matrix.containsKey(key)) {
            for (CompatibilityEntry e : matrix.values()) {
                // Example: "1.0.0" with "1.21.4" misses the exact key but fits range
                // "1.21.0-26.2", and the entry returned holds the range string, not "1.21.4".
                if (e.sdkVersion().equals(version.toVersionString()) && inRange(e.minecraftVersion(), minecraftVersion)) return e;
            }
        }
        return matrix.getOrDefault(key, new CompatibilityEntry(version.toVersionString(), minecraftVersion, false, "Unknown"));
    }
    
    public boolean isCompatible(SDKVersion version, String minecraftVersion) {
        CompatibilityEntry entry = check(version, minecraftVersion);
        return entry.compatible();
    }

    /** Whether a release version such as "1.21.4" lies in a range "low-high" such as "1.21.0-26.2", ends included. */
    private static boolean inRange(String range, String minecraftVersion) {
        String[] ends = range.split("-");
        // A suffixed release such as "1.21.4-pre1" fails the digits pattern, so it is never in
        // range.
        return ends.length == 2 && minecraftVersion.matches("\\d+(\\.\\d+)*")
                && compare(ends[0], minecraftVersion) <= 0 && compare(minecraftVersion, ends[1]) <= 0;
    }

    /** Compares two dotted version numbers part by part, a missing part counting as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Example: "1.21" against "1.21.0" compares 1 with 1, 21 with 21, then the missing
            // part as 0 with 0, so the two are equal.
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }
}
