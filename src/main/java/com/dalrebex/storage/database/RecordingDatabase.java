/*
 * Keeps at most one active RecordingSession and a list of finished RecordingData, with a read-only
 * switch that blocks creating sessions, appending events and storing recordings. closeSession
 * copies the active session into the stored list and drops it. buildData also copies the session
 * but reopens it so that recording can continue. Corruption is tracked as a flag plus a counter,
 * both raised by recover, verifyIntegrity and failed backups. setReadOnly and isReadOnly are
 * unsynchronized; every other method locks the instance.
 */
package com.dalrebex.storage.database;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.storage.api.IRecordingDatabase;
import com.dalrebex.storage.util.StorageUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class RecordingDatabase implements IRecordingDatabase {
    private final String minecraftVersion;
    private final String modVersion;
    private final List<RecordingData> storedRecordings = new ArrayList<>();
    private RecordingSession activeSession;
    /**
     * Checked first by createSession, appendEvent and storeRecording, which throw
     * IllegalStateException while it is true.
     */
    private boolean readOnly = false;
    private boolean corrupt = false;
    /**
     * One call can add more than one; recover adds 1 for an existing file and 1 more if reading it
     * fails.
     */
    private int corruptionCount = 0;
    public RecordingDatabase(String minecraftVersion, String modVersion) {
        // Null versions become "unknown", which keeps the non-null checks in the RecordingSession
        // constructor from failing.
        this.minecraftVersion = Objects.requireNonNullElse(minecraftVersion, "unknown");
        this.modVersion = Objects.requireNonNullElse(modVersion, "unknown");
    }

    @Override
    public synchronized RecordingSession createSession(String name, String dimension) {
        if (readOnly) {
            throw new IllegalStateException("Database is in read-only mode");
        }
        // Replaces any current session, and nothing that session held is added to
        // storedRecordings.
        this.activeSession = new RecordingSession(Objects.requireNonNullElse(name, "recording"), Objects.requireNonNullElse(dimension, "unknown"), minecraftVersion, modVersion);
        return activeSession;
    }
    @Override
    public synchronized RecordingSession getActiveSession() {
        return activeSession;
    }
    @Override
    public synchronized void closeSession() {
        if (activeSession != null) {
            // build closes the session and returns a separate copy, and that copy is what gets
            // stored.
            RecordingData built = activeSession.build();
            storedRecordings.add(built);
            activeSession = null;
        }
    }

    @Override
    public synchronized RecordingData buildData() {
        if (activeSession == null) {
            throw new IllegalStateException("No active session");
        }
        RecordingData built = activeSession.build();
        // build set the session to closed; reopening it lets appendEvent keep adding events
        // instead of throwing.
        activeSession.reopen();
        return built;
    }
    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    public synchronized boolean isCorrupt() {
        return corrupt;
    }

    public synchronized int getCorruptionCount() {
        return corruptionCount;
    }

    public synchronized List<RecordingData> getStoredRecordings() {
        // A copy of the list, so callers can't add or remove entries, though the RecordingData
        // objects themselves are shared.
        return new ArrayList<>(storedRecordings);
    }

    public synchronized void appendEvent(RedstoneEvent event) {
        if (readOnly) {
            throw new IllegalStateException("Database is in read-only mode");
        }
        if (activeSession == null) {
            // Lazily starts a default session named "recording" in dimension "unknown".
            activeSession = createSession("recording", "unknown");
        }
        activeSession.addEvent(event);
    }

    public synchronized void storeRecording(RecordingData data) {
        if (readOnly) {
            throw new IllegalStateException("Database is in read-only mode");
        }
        storedRecordings.add(data);
    }

    @Override
    public synchronized void recover(Path file) {
        if (!Files.exists(file)) {
            return;
        }
        // Any existing file is flagged and counted before reading, and its bytes are not parsed
        // here; a missing file changes nothing, and an unreadable one adds 2 to the count.
        corrupt = true;
        corruptionCount++;
        try {
            byte[] bytes = Files.readAllBytes(file);
            if (bytes.length == 0) {
                return;
            }
        } catch (IOException e) {
            corruptionCount++;
        }
    }

    @Override
    public synchronized boolean verifyIntegrity() {
        if (activeSession == null) {
            // With no session, the answer comes only from the recorded corruption state.
            return !corrupt || corruptionCount == 0;
        }
        RecordingData data = activeSession.getData();
        for (RedstoneEvent event : data.getEvents()) {
            // Stops at the first event missing a type or position, and records corruption on each
            // failing call.
            if (event == null || event.getType() == null || event.getPos() == null) {
                corrupt = true;
                corruptionCount++;
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void backup(Path file) {
        try {
            // An I/O failure is recorded as corruption instead of being thrown, so the caller gets
            // no exception.
            StorageUtil.backup(file);
        } catch (IOException e) {
            corrupt = true;
            corruptionCount++;
        }
    }
}
