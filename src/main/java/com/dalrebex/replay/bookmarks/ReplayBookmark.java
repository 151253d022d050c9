/*
 * Holds one bookmark: a tick, a label that is never null, an optional event reference and a
 * creation time in epoch milliseconds; all fields are final, and equality rests on tick and label
 * alone.
 */
package com.dalrebex.replay.bookmarks;

import com.dalrebex.replay.api.ReplayEventRef;

import java.util.Objects;

/**
 * Named bookmark pointing to a specific tick, optionally linked to
 * a particular event via its {@link ReplayEventRef#eventId()}.
 */
public class ReplayBookmark {

    private final int tick;
    private final String label;
    private final ReplayEventRef eventRef;
    private final long createdAt;

    public ReplayBookmark(int tick, String label) {
        // The shorter constructors stamp the current wall-clock time; this one also leaves the
        // event reference null.
        this(tick, label, null, System.currentTimeMillis());
    }

    public ReplayBookmark(int tick, String label, ReplayEventRef eventRef) {
        this(tick, label, eventRef, System.currentTimeMillis());
    }

    public ReplayBookmark(int tick, String label, ReplayEventRef eventRef, long createdAt) {
        this.tick = tick;
        // A null label falls back to a generated one, e.g. tick 40 gives "Bookmark@40".
        this.label = Objects.requireNonNullElse(label, "Bookmark@" + tick);
        this.eventRef = eventRef;
        this.createdAt = createdAt;
    }

    public int getTick() { return tick; }
    public String getLabel() { return label; }
    public ReplayEventRef getEventRef() { return eventRef; }
    public long getCreatedAt() { return createdAt; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReplayBookmark b)) return false;
        // eventRef and createdAt are ignored, so same tick and label means equal even when the
        // linked events differ.
        return tick == b.tick && label.equals(b.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tick, label);
    }

    @Override
    public String toString() {
        return "Bookmark[" + tick + "] " + label
                + (eventRef != null ? " -> " + eventRef.eventId() : "");
    }
}
