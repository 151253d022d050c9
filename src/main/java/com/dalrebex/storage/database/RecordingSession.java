/*
 * Collects one recording in progress. Events go into its RecordingData, are indexed under the
 * session's dimension, and widen the tick range, as markTick also does. build closes the session
 * and returns a separate RecordingData with a freshly computed header and the same contents.
 * reopen lets it accept events again. Only addEvent checks the closed flag, so snapshots,
 * bookmarks, metadata and reports are still accepted after build.
 */
package com.dalrebex.storage.database;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.storage.api.RecordingHeader;

import java.util.Map;
import java.util.Objects;

public final class RecordingSession {
    private final String name;
    private final String dimension;
    private final String minecraftVersion;
    private final String modVersion;
    /**
     * Wall-clock creation time for the header; elapsed duration uses startNano, which is
     * monotonic.
     */
    private final long createdEpochMillis;
    private final long startNano = System.nanoTime();
    /**
     * MAX_VALUE and MIN_VALUE mean no tick seen yet; buildHeader reports 0 for either one.
     */
    private int startTick = Integer.MAX_VALUE;
    private int endTick = Integer.MIN_VALUE;
    /**
     * Counts markTick calls only, not events, and counts repeated ticks each time.
     */
    private int totalTicks = 0;
    private boolean closed = false;
    private final RecordingData data;
    public RecordingSession(String name, String dimension, String minecraftVersion, String modVersion) {
        this.name = Objects.requireNonNull(name, "name");
        this.dimension = Objects.requireNonNull(dimension, "dimension");
        this.minecraftVersion = Objects.requireNonNull(minecraftVersion, "minecraftVersion");
        this.modVersion = Objects.requireNonNull(modVersion, "modVersion");
        this.createdEpochMillis = System.currentTimeMillis();
        // Assigned last because buildHeader reads the fields above; data is still null here, so
        // this header has an event count of 0 and a range of 0 to 0, and it is never updated.
        this.data = new RecordingData(buildHeader());
    }
    public String getName() {
        return name;
    }
    public String getDimension() {
        return dimension;
    }
    public boolean isClosed() {
        return closed;
    }
    public RecordingData getData() {
        return data;
    }
    public synchronized void addEvent(RedstoneEvent event) {
        if (closed) {
            throw new IllegalStateException("Session is closed");
        }
        Objects.requireNonNull(event, "event");
        data.addEvent(event);
        // Indexed right after appending, so every id in the indexes refers to an event in the
        // list.
        data.indexEvent(event, dimension);
        // For example, events at ticks 40, 12 and 55 leave startTick 12 and endTick 55.
        int t = event.getTick();
        if (t < startTick) {
            startTick = t;
        }
        if (t > endTick) {
            endTick = t;
        }
    }

    /** Lets a session that {@link #build()} closed take events again, keeping all it holds. */
    synchronized void reopen() {
        this.closed = false;
    }

    public synchronized void addSnapshot(int tick, byte[] snapshot) {
        data.putSnapshot(tick, snapshot);
    }

    public synchronized void addBookmark(int tick, String label) {
        data.putBookmark(tick, label);
    }

    public synchronized void addReplayMeta(String key, String value) {
        data.putReplayMeta(key, value);
    }

    public synchronized void addAnalysisReport(String report) {
        data.addAnalysisReport(report);
    }

    /**
     * For example, markTick(5) called three times gives totalTicks 3 and makes the range include
     * 5.
     */
    public synchronized void markTick(int tick) {
        totalTicks++;
        if (tick > endTick) {
            endTick = tick;
        }
        if (tick < startTick) {
            startTick = tick;
        }
    }

    public synchronized RecordingHeader buildHeader() {
        int start = startTick == Integer.MAX_VALUE ? 0 : startTick;
        int end = endTick == Integer.MIN_VALUE ? 0 : endTick;
        // Milliseconds since construction, by integer division, so 1,999,999 ns gives 1.
        long duration = (System.nanoTime() - startNano) / 1_000_000L;
        // data is still null while the constructor builds the initial header
        int eventCount = data == null ? 0 : data.getEventCount();
        return new RecordingHeader(name, dimension, start, end, totalTicks, createdEpochMillis, duration, eventCount, minecraftVersion, modVersion);
    }

    public synchronized RecordingData build() {
        // Closes before copying, so addEvent rejects new events until reopen is called.
        this.closed = true;
        RecordingHeader header = buildHeader();
        RecordingData snapshot = new RecordingData(header);
        // New lists and indexes are built and snapshot bytes are cloned again by putSnapshot, so
        // later session changes don't alter the result, though event objects are shared.
        for (RedstoneEvent event : data.getEvents()) {
            snapshot.addEvent(event);
            snapshot.indexEvent(event, dimension);
        }
        for (Map.Entry<Integer, byte[]> e : data.getSnapshots().entrySet()) {
            snapshot.putSnapshot(e.getKey(), e.getValue());
        }
        for (Map.Entry<Integer, String> e : data.getBookmarks().entrySet()) {
            snapshot.putBookmark(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : data.getReplayMetadata().entrySet()) {
            snapshot.putReplayMeta(e.getKey(), e.getValue());
        }
        for (String report : data.getAnalysisReports()) {
            snapshot.addAnalysisReport(report);
        }
        return snapshot;
    }
}
