/*
 * Holds recorder limits and capture flags in volatile fields, so a change made on one thread is
 * seen by readers on other threads.
 */
package com.dalrebex.recorder;

public class RecorderConfiguration {

    private volatile int maxQueueSize = 100_000;
    private volatile int maxEvents = 1_000_000;
    private volatile boolean captureWireEvents = true;
    private volatile boolean captureComponentEvents = true;
    private volatile boolean exportOnStop = false;

    public int getMaxQueueSize() { return maxQueueSize; }
    /**
     * Clamps to at least 1, so 0 or -5 stores 1; RecorderManager reads this value once, when it
     * builds its queue.
     */
    public void setMaxQueueSize(int v) { this.maxQueueSize = Math.max(1, v); }

    public int getMaxEvents() { return maxEvents; }
    /**
     * Same clamp: setMaxEvents(-3) stores 1.
     */
    public void setMaxEvents(int v) { this.maxEvents = Math.max(1, v); }

    public boolean isCaptureWireEvents() { return captureWireEvents; }
    public void setCaptureWireEvents(boolean v) { this.captureWireEvents = v; }

    public boolean isCaptureComponentEvents() { return captureComponentEvents; }
    public void setCaptureComponentEvents(boolean v) { this.captureComponentEvents = v; }

    public boolean isExportOnStop() { return exportOnStop; }
    public void setExportOnStop(boolean v) { this.exportOnStop = v; }
}
