package com.dalrebex.collaboration.sync;

import com.dalrebex.DalreBex;

/**
 * Synchronization engine that tracks the shared tick and leader mode.
 */
public class SynchronizationEngine {

    /**
     * Starts true. Nothing in this class reads it when a tick is broadcast.
     */
    private boolean leaderMode = true;

    /** Synchronization state */
    private int sharedTick = 0;

    /**
     * Only stores and logs the value, so the most recent call wins.
     */
    public void broadcastTick(int tick) {
        sharedTick = tick;
        DalreBex.LOGGER.debug("Sync broadcast tick {}", tick);
    }

    public int getSharedTick() { return sharedTick; }
    public boolean isLeaderMode() { return leaderMode; }
    public void setLeaderMode(boolean mode) { leaderMode = mode; }
}
