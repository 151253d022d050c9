package com.dalrebex.compat;

/**
 * Handles replay format incompatibilities between versions.
 */
public interface ReplayBridge {
    /** Get the replay format version identifier. */
    String formatVersion();

    /** Check if a replay from the given version can be played. */
    boolean canReplay(String fromVersion);
}
