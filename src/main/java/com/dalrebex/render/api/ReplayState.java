package com.dalrebex.render.api;

/**
 * Snapshot of the replay scrubber, needed by overlays so they can show what happened at the
 * scrubbed tick.
 */
public record ReplayState(boolean active, long tick, float progress) {

    /**
     * Tick and progress are zero and mean nothing while active is false.
     */
    public static ReplayState inactive() {
        return new ReplayState(false, 0L, 0f);
    }
}
