/*
 * Stores named snapshots of arbitrary state in a concurrent map keyed by id, each stamped with its
 * save time. Saving under an existing id replaces the earlier point, and restore reports whether a
 * point with that id exists.
 */
package com.dalrebex.security.recovery;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps named recovery points of debug state.
 */
public class CrashRecoveryManager {

    public record RecoveryPoint(String id, long timestamp, Map<String, Object> state) {}

    private final Map<String, RecoveryPoint> recoveryPoints = new ConcurrentHashMap<>();
    private boolean recoveryInProgress;

    public void savePoint(String id, Map<String, Object> state) {
        recoveryPoints.put(id, new RecoveryPoint(id, System.currentTimeMillis(), state));
    }

    public RecoveryPoint getPoint(String id) {
        return recoveryPoints.get(id);
    }

    public boolean restore(String id) {
        RecoveryPoint point = recoveryPoints.get(id);
        // An unknown id returns false without touching the in-progress flag.
        if (point == null) return false;
        recoveryInProgress = true;
        // No state is applied here; the flag only brackets the restore attempt
        recoveryInProgress = false;
        return true;
    }

    public boolean isRecoveryInProgress() { return recoveryInProgress; }
    public int pointCount() { return recoveryPoints.size(); }
}
