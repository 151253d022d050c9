package com.dalrebex.storage.streaming;

import com.dalrebex.DalreBex;

/**
 * Holds the settings for streaming a tick window of a recording. Loading a
 * window currently only logs the requested center tick.
 */
public class StreamingManager {
    private boolean streamingEnabled = true;
    private int windowSize = 100;

    public void loadWindow(int centerTick) {
        // When streaming is disabled this returns without doing anything.
        if (!streamingEnabled) return;
        DalreBex.LOGGER.debug("Loading streaming window at tick {}", centerTick);
    }

    public void setWindowSize(int size) {
        // Clamps to 10..10000, so 5 becomes 10 and 20000 becomes 10000.
        this.windowSize = Math.max(10, Math.min(10000, size));
    }

    public boolean isStreamingEnabled() { return streamingEnabled; }
    public void setStreamingEnabled(boolean v) { streamingEnabled = v; }
    public int getWindowSize() { return windowSize; }
}
