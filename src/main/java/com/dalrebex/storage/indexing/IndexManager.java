/*
 * Holds one tick-range index per recording name in a concurrent in-memory map, with create,
 * look-up and snapshot access.
 */
package com.dalrebex.storage.indexing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IndexManager {

    public record RecordingIndex(
        String name,
        long tickStart,
        long tickEnd,
        int eventCount
    ) {}

    private final Map<String, RecordingIndex> indexes = new ConcurrentHashMap<>();

    public RecordingIndex createIndex(String name, long startTick, long endTick, int totalEvents) {
        RecordingIndex index = new RecordingIndex(name, startTick, endTick, totalEvents);
        // Creating an index under an existing name replaces the earlier one.
        indexes.put(name, index);
        return index;
    }

    public RecordingIndex getIndex(String name) {
        // Returns null when no index has that name.
        return indexes.get(name);
    }

    public Map<String, RecordingIndex> getAllIndexes() {
        // An unmodifiable copy, unaffected by later `createIndex` calls.
        return Map.copyOf(indexes);
    }
}
