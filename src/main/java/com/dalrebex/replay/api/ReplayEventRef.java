package com.dalrebex.replay.api;

import com.dalrebex.events.RedstoneEvent;

/**
 * Immutable reference to a recorded event — the smallest unit of replay data.
 */
public record ReplayEventRef(
        long eventId,
        int tick,
        int subOrder,
        String typeName,
        String category,
        String posString,
        String description
) {
    /** Build a reference from a full {@link RedstoneEvent}. */
    public static ReplayEventRef of(RedstoneEvent event) {
        // Copies the event's fields into plain values, with the type as its enum name and the
        // position as its short string, so a reference does not hold the RedstoneEvent itself.
        return new ReplayEventRef(
                event.getEventId(),
                event.getTick(),
                event.getSubOrder(),
                event.getType().name(),
                event.category(),
                event.getPos().toShortString(),
                event.getDescription()
        );
    }
}
