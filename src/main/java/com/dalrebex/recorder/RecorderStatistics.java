/*
 * Accumulates counts of enqueued and dropped events and keeps high-water marks for queue size and
 * latency until reset() zeroes them.
 */
package com.dalrebex.recorder;

public class RecorderStatistics {

    private volatile long totalEvents = 0;
    private volatile long droppedEvents = 0;
    private volatile long maxQueueLatencyMs = 0;
    private volatile int peakQueueSize = 0;

    /**
     * Counts one event and raises the peak only when queueSize exceeds it: sizes 2, 5, 3 leave the
     * peak at 5.
     */
    public void recordEnqueued(int queueSize) {
        totalEvents++;
        if (queueSize > peakQueueSize) peakQueueSize = queueSize;
    }

    public void recordDropped() {
        droppedEvents++;
    }

    /**
     * Keeps the largest latency seen so far.
     */
    public void recordLatency(long ms) {
        if (ms > maxQueueLatencyMs) maxQueueLatencyMs = ms;
    }

    public long getTotalEvents() { return totalEvents; }
    public long getDroppedEvents() { return droppedEvents; }
    public long getMaxQueueLatencyMs() { return maxQueueLatencyMs; }
    public int getPeakQueueSize() { return peakQueueSize; }

    /**
     * Example output: events=5 dropped=1 peakQueue=3 maxLatency=12ms.
     */
    public String summary() {
        return String.format("events=%d dropped=%d peakQueue=%d maxLatency=%dms",
            totalEvents, droppedEvents, peakQueueSize, maxQueueLatencyMs);
    }

    public void reset() {
        totalEvents = 0;
        droppedEvents = 0;
        maxQueueLatencyMs = 0;
        peakQueueSize = 0;
    }
}
