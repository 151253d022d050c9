/*
 * Keeps replays in memory by id and moves them to and from disk through `StorageManager`. Every
 * public method is synchronized on the instance, because the backing `LinkedHashMap` is not
 * thread-safe. File reads and writes happen while holding that lock, so other callers wait during
 * a save or load.
 */
package com.dalrebex.storage.replay;

import com.dalrebex.storage.api.CompressionAlgorithm;
import com.dalrebex.storage.api.StorageFormat;
import com.dalrebex.storage.api.StorageMetadata;
import com.dalrebex.storage.database.RecordingData;
import com.dalrebex.storage.database.StorageManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Persists and retrieves replays by identifier. */
public final class ReplayStorage {

    private final StorageManager manager;
    /**
     * Insertion order decides the order of `listReplays`. Storing under an existing id keeps that
     * id's original position.
     */
    private final Map<String, RecordingData> replays = new LinkedHashMap<>();

    public ReplayStorage(StorageManager manager) {
        this.manager = manager;
    }

    /** Store a replay. */
    public synchronized void storeReplay(String id, RecordingData data) {
        // Replaces any replay already stored under this id.
        replays.put(id, data);
    }

    /** Retrieve a replay by id, or {@code null} if absent. */
    public synchronized RecordingData getReplay(String id) {
        // Returns null both when the id is absent and when null was stored under it.
        return replays.get(id);
    }

    public synchronized boolean hasReplay(String id) { return replays.containsKey(id); }

    public synchronized List<String> listReplays() {
        // Returns a copy, so callers can iterate it without holding the lock.
        return new ArrayList<>(replays.keySet());
    }

    public synchronized void removeReplay(String id) { replays.remove(id); }

    /** Save a replay to disk in replay-package format. */
    public synchronized StorageMetadata saveToFile(String id, Path file) throws IOException {
        RecordingData data = replays.get(id);
        if (data == null) {
            // An unknown id is rejected before any file is touched.
            throw new IllegalArgumentException("No replay with id " + id);
        }
        // Always uses the replay-package format with no compression.
        return manager.writeRecording(data, file,
            StorageFormat.REPLAY_PACKAGE, CompressionAlgorithm.NONE, 0);
    }

    /** Load a replay from disk and register it under {@code id}. */
    public synchronized RecordingData loadFromFile(String id, Path file) throws IOException {
        RecordingData data = manager.readRecording(file);
        // Reached only if the read succeeded, so a failed load leaves the map unchanged; a loaded
        // replay replaces any existing one with the same id.
        replays.put(id, data);
        return data;
    }

    public synchronized int count() { return replays.size(); }
}
