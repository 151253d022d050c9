package com.dalrebex.replay.api;

import java.util.List;

/**
 * Immutable snapshot of all events that occurred at a single game tick.
 */
public record ReplayTick(int tick, List<ReplayEventRef> events) {

    /**
     * A null event list counts as zero events, so isEmpty is true for both null and empty lists.
     */
    public int eventCount() {
        return events == null ? 0 : events.size();
    }

    public boolean isEmpty() {
        return eventCount() == 0;
    }
}
