package com.dalrebex.compat;

import java.nio.file.Path;

/**
 * Handles storage path differences between Minecraft versions.
 */
public interface StorageBridge {
    /**
     * Locations for recordings, exports, snapshots and cache under the current version.
     */
    Path recordingsDir();
    Path exportsDir();
    Path snapshotsDir();
    Path cacheDir();
    /** Normalize a path for the current version. */
    String normalizePath(String path);
}
