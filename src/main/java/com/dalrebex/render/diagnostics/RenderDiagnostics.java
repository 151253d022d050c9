/*
 * Collects pipeline statistics: recordFrame stores the latest command count, active-overlay count
 * and that frame's cache hit rate while adding its hits and misses to running totals.
 * recordFrameTime stores the latest frame duration separately, and reset zeroes all of it. Latest
 * values are volatile fields; the running cache totals are atomic counters.
 */
package com.dalrebex.render.diagnostics;

import com.dalrebex.render.api.RenderFrame;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Render-pipeline diagnostics: command count, active overlays, frame time, cache hit rate.
 */
public class RenderDiagnostics {

    private volatile int lastCommandCount;
    private volatile int lastOverlaysActive;
    private volatile long lastFrameTimeMs;
    private volatile double lastCacheHitRate;
    private volatile int totalFrames;
    private final AtomicLong totalCacheHits = new AtomicLong();
    private final AtomicLong totalCacheMisses = new AtomicLong();

    public void recordFrame(RenderFrame frame, int overlaysActive, int cacheHits, int cacheMisses) {
        this.lastCommandCount = frame.commandCount();
        this.lastOverlaysActive = overlaysActive;
        this.totalFrames++;
        totalCacheHits.addAndGet(cacheHits);
        totalCacheMisses.addAndGet(cacheMisses);
        // The sum is widened to long so two large ints cannot overflow; e.g. 3 hits and 1 miss
        // give 0.75, and a frame with no lookups reports 0.0 instead of dividing by zero.
        long denom = (long) cacheHits + cacheMisses;
        this.lastCacheHitRate = denom == 0 ? 0.0 : (double) cacheHits / denom;
    }

    public void recordFrameTime(long frameTimeMs) { this.lastFrameTimeMs = frameTimeMs; }

    public int lastCommandCount() { return lastCommandCount; }
    public int lastOverlaysActive() { return lastOverlaysActive; }
    public long lastFrameTimeMs() { return lastFrameTimeMs; }
    public double lastCacheHitRate() { return lastCacheHitRate; }
    public int totalFrames() { return totalFrames; }

    /** @return the aggregate cache hit rate across all frames. */
    public double cacheHitRate() {
        // Totals since the last reset, e.g. 30 hits and 10 misses overall give 0.75.
        long denom = totalCacheHits.get() + totalCacheMisses.get();
        return denom == 0 ? 0.0 : (double) totalCacheHits.get() / denom;
    }

    public void reset() {
        lastCommandCount = 0;
        lastOverlaysActive = 0;
        lastFrameTimeMs = 0;
        lastCacheHitRate = 0;
        totalFrames = 0;
        totalCacheHits.set(0);
        totalCacheMisses.set(0);
    }
}
