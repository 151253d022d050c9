/*
 * One debug session with a short random id, its wall-clock start time and an active flag that
 * end() clears.
 */
package com.dalrebex.debug.sessions;

import java.util.UUID;

public class DebugSession {

    private final String id;
    private final long startTime;
    /**
     * Volatile so end() called on one thread is seen by isActive() on others.
     */
    private volatile boolean active;

    public DebugSession() {
        // Keeps the first 8 characters of a random UUID, so ids are short but not guaranteed
        // unique.
        this.id = UUID.randomUUID().toString().substring(0, 8);
        this.startTime = System.currentTimeMillis();
        this.active = true;
    }

    public String getId() { return id; }
    public long getStartTime() { return startTime; }
    public boolean isActive() { return active; }
    public void end() { this.active = false; }

    public long getElapsedMs() {
        return System.currentTimeMillis() - startTime;
    }
}
