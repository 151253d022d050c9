package com.dalrebex.recorder.storage;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Persistence layer for redstone recording events.
 *
 * <p>Every persisted event is recorded in the timeline and kept in a
 * local snapshot list.</p>
 */
public class EventStore {

    private final EventTimeline timeline;
    private final List<RedstoneEvent> snapshot;

    /**
     * Creates a store connected to the given timeline.
     */
    public EventStore(EventTimeline timeline) {
        this.timeline = timeline;
        // Every add copies the backing array. In exchange, getAll can copy it while other threads
        // are persisting.
        this.snapshot = new CopyOnWriteArrayList<>();
    }

    /**
     * Persists a single event to the store.
     */
    public void persist(RedstoneEvent event) {
        // The timeline is written first, so if record throws, the event never reaches the
        // snapshot.
        timeline.record(event);
        snapshot.add(event);
    }

    /**
     * Persists multiple events.
     */
    public void persistAll(List<RedstoneEvent> events) {
        // This is not atomic: a failure partway through leaves the earlier events stored.
        for (RedstoneEvent e : events) {
            persist(e);
        }
    }

    /**
     * Retrieves all stored events (a defensive copy).
     */
    public List<RedstoneEvent> getAll() {
        return new ArrayList<>(snapshot);
    }

    /** Returns the underlying timeline. */
    public EventTimeline getTimeline() { return timeline; }

    /** Returns the total number of persisted events. */
    public int size() { return snapshot.size(); }

    /** Clears all stored events and the timeline. */
    public void clear() {
        // Between these two calls, size() already reads 0 while the timeline still holds its
        // events.
        snapshot.clear();
        timeline.clear();
    }
}
