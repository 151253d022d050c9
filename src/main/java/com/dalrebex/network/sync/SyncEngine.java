/*
 * Holds the latest tick passed to broadcastTick and an authority name that defaults to "host".
 * Broadcasting here only stores the tick and logs it at debug level.
 */
package com.dalrebex.network.sync;

import com.dalrebex.DalreBex;

/**
 * SyncEngine: synchronizes simulation state across network participants.
 */
public class SyncEngine {
    private int sharedTick = 0;
    private String authority = "host";

    public void broadcastTick(int tick) {
        this.sharedTick = tick;
        DalreBex.LOGGER.debug("Network sync: tick {}", tick);
    }

    public int getSharedTick() { return sharedTick; }
    public String getAuthority() { return authority; }
    public void setAuthority(String authority) { this.authority = authority; }
}
