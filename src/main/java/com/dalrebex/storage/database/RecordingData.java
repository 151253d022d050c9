/*
 * Holds one recording's events along with lookup indexes that map event ids by tick, block
 * position, chunk and a "machine:" chunk key, plus snapshots, bookmarks, replay metadata and
 * report strings. addEvent only appends to the event list and indexEvent only updates the indexes,
 * so a caller must invoke both for each event, as RecordingSession.addEvent does. rebuildIndexes
 * recomputes all four indexes from the event list under one dimension. Getters return read-only
 * views over the live collections, so they show later additions. Lookups yield ids, and
 * resolveEvent turns an id back into an event.
 */
package com.dalrebex.storage.database;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.storage.api.RecordingHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecordingData {
    private final RecordingHeader header;
    private final List<RedstoneEvent> events = new ArrayList<>();
    /**
     * Maps a tick number to the ids of the events indexed at that tick, in the order they were
     * indexed.
     */
    private final Map<Integer, List<Long>> tickIndex = new HashMap<>();
    private final Map<String, List<Long>> nodeIndex = new HashMap<>();
    private final Map<String, List<Long>> chunkIndex = new HashMap<>();
    private final Map<String, List<Long>> machineIndex = new HashMap<>();
    /**
     * LinkedHashMap keeps entries in insertion order; putting an existing tick again replaces its
     * value but keeps the original position.
     */
    private final Map<Integer, byte[]> snapshots = new LinkedHashMap<>();
    private final Map<Integer, String> bookmarks = new LinkedHashMap<>();
    private final Map<String, String> replayMetadata = new LinkedHashMap<>();
    private final List<String> analysisReports = new ArrayList<>();

    public RecordingData(RecordingHeader header) {
        this.header = header;
    }
    public RecordingHeader getHeader() {
        return header;
    }
    public List<RedstoneEvent> getEvents() {
        return Collections.unmodifiableList(events);
    }
    public int getEventCount() {
        return events.size();
    }
    public Map<Integer, List<Long>> getTickIndex() {
        return Collections.unmodifiableMap(tickIndex);
    }
    public Map<String, List<Long>> getNodeIndex() {
        return Collections.unmodifiableMap(nodeIndex);
    }

    public Map<String, List<Long>> getChunkIndex() {
        return Collections.unmodifiableMap(chunkIndex);
    }

    public Map<String, List<Long>> getMachineIndex() {
        return Collections.unmodifiableMap(machineIndex);
    }
    public Map<Integer, byte[]> getSnapshots() {
        return Collections.unmodifiableMap(snapshots);
    }
    public Map<Integer, String> getBookmarks() {
        return Collections.unmodifiableMap(bookmarks);
    }

    public Map<String, String> getReplayMetadata() {
        return Collections.unmodifiableMap(replayMetadata);
    }
    public List<String> getAnalysisReports() {
        return Collections.unmodifiableList(analysisReports);
    }
    public void addEvent(RedstoneEvent event) {
        events.add(event);
    }

    /**
     * Appends the event id to the indexes without touching the event list, so indexing the same
     * event twice stores its id twice in each list.
     */
    public void indexEvent(RedstoneEvent event, String dimension) {
        long id = event.getEventId();
        tickIndex.computeIfAbsent(event.getTick(), k -> new ArrayList<>()).add(id);
        // Node key is "x:y:z@dimension"; for example, position (10, 64, -5) in dimension "d" gives
        // "10:64:-5@d".
        String nodeKey = event.getPos().getX() + ":" + event.getPos().getY() + ":" + event.getPos().getZ() + "@" + dimension;
        nodeIndex.computeIfAbsent(nodeKey, k -> new ArrayList<>()).add(id);
        // The arithmetic shift divides by 16 and rounds toward negative infinity, so x = 17 gives
        // chunk 1 and x = -5 gives chunk -1.
        int cx = event.getPos().getX() >> 4;
        int cz = event.getPos().getZ() >> 4;
        String chunkKey = cx + ":" + cz + "@" + dimension;
        chunkIndex.computeIfAbsent(chunkKey, k -> new ArrayList<>()).add(id);
        // The machine key is the chunk key with a "machine:" prefix, so machineIndex holds the
        // same id lists as chunkIndex under different keys.
        machineIndex.computeIfAbsent("machine:" + chunkKey, k -> new ArrayList<>()).add(id);
    }

    public void putSnapshot(int tick, byte[] data) {
        // Cloning keeps the stored bytes from changing when the caller later writes to its array.
        snapshots.put(tick, data.clone());
    }
    public void putBookmark(int tick, String label) {
        bookmarks.put(tick, label);
    }
    public void putReplayMeta(String key, String value) {
        replayMetadata.put(key, value);
    }
    public void addAnalysisReport(String report) {
        analysisReports.add(report);
    }
    /**
     * Clears before reindexing, so no stale ids remain; every event is re-keyed under the single
     * given dimension.
     */
    public void rebuildIndexes(String dimension) {
        tickIndex.clear();
        nodeIndex.clear();
        chunkIndex.clear();
        machineIndex.clear();
        for (RedstoneEvent event : events) {
            indexEvent(event, dimension);
        }
    }
    public List<Long> eventsForTick(int tick) {
        // Returns the stored list itself, not a copy, or an immutable empty list when no event has
        // that tick.
        return tickIndex.getOrDefault(tick, Collections.emptyList());
    }
    /**
     * The key must match the "cx:cz@dimension" form built in indexEvent, or the result is empty.
     */
    public List<Long> eventsForChunk(String chunkKey) {
        return chunkIndex.getOrDefault(chunkKey, Collections.emptyList());
    }
    public List<Long> eventsForNode(String nodeKey) {
        return nodeIndex.getOrDefault(nodeKey, Collections.emptyList());
    }
    /**
     * Linear scan that skips null entries, returns the first event with a matching id, and returns
     * null when none matches.
     */
    public RedstoneEvent resolveEvent(long eventId) {
        for (RedstoneEvent event : events) {
            if (event != null && event.getEventId() == eventId) {
                return event;
            }
        }
        return null;
    }
}
