/*
 * Keeps byte snapshots in memory under generated ids until they are deleted or flushed.
 */
package com.dalrebex.security.backup;

import com.dalrebex.DalreBex;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackupManager {
    public record BackupSnapshot(String id, long timestamp, byte[] data) {}
    
    private final Map<String, BackupSnapshot> snapshots = new ConcurrentHashMap<>();
    
    public void initialize() {
        DalreBex.LOGGER.debug("Backup manager initialized");
    }
    
    public String createSnapshot(String id, byte[] data) {
        // A random suffix makes each call a new snapshot, even for the same id, so callers must
        // keep the returned id to fetch it again. Example: "world" gives "world-" followed by a
        // UUID.
        String snapshotId = id + "-" + UUID.randomUUID();
        // The array is stored as given, not copied.
        snapshots.put(snapshotId, new BackupSnapshot(snapshotId, System.currentTimeMillis(), data));
        return snapshotId;
    }
    
    public BackupSnapshot getSnapshot(String id) { return snapshots.get(id); }
    public boolean deleteSnapshot(String id) { return snapshots.remove(id) != null; }
    public void flush() { snapshots.clear(); }
    public int count() { return snapshots.size(); }
}
