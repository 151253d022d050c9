/*
 * Reads heap and non-heap usage from the JVM's memory MXBean on every call, so the values are live
 * rather than cached. Two pieces of state sit on top: a peak that changes only when updatePeak is
 * called, and a baseline for deltas. Each call to deltaHeap or formatDelta moves that baseline, so
 * it reports the change since the previous call. The first call measures from 0.
 */
package com.dalrebex.performance.memory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

public class MemoryMonitor {

    private final MemoryMXBean memoryBean;
    private volatile long lastHeapBytes = 0;
    private volatile long lastNonHeapBytes = 0;
    private volatile long peakHeapBytes = 0;

    public MemoryMonitor() {
        this.memoryBean = ManagementFactory.getMemoryMXBean();
    }

    public long heapUsed() {
        return memoryBean.getHeapMemoryUsage().getUsed();
    }

    public long heapMax() {
        return memoryBean.getHeapMemoryUsage().getMax();
    }

    public long nonHeapUsed() {
        return memoryBean.getNonHeapMemoryUsage().getUsed();
    }

    public long peakHeap() {
        return peakHeapBytes;
    }

    public double heapUsagePercent() {
        MemoryUsage heap = memoryBean.getHeapMemoryUsage();
        // The MXBean reports an undefined maximum as -1, and the guard returns 0 in that case. For
        // example, 256 MB used of 1024 MB gives 25.0.
        return heap.getMax() > 0 ? (double) heap.getUsed() / heap.getMax() * 100.0 : 0;
    }

    /**
     * The peak only reflects samples taken here, so growth between calls is missed.
     */
    public void updatePeak() {
        long current = heapUsed();
        if (current > peakHeapBytes) {
            peakHeapBytes = current;
        }
    }

    public long deltaHeap() {
        long current = heapUsed();
        long delta = current - lastHeapBytes;
        lastHeapBytes = current;
        return delta;
    }

    public String formatUsage() {
        return String.format("heap=%.1f/%.1fMB (%.1f%%)",
                heapUsed() / (1024.0 * 1024),
                heapMax() / (1024.0 * 1024),
                heapUsagePercent());
    }

    public String formatDelta() {
        long delta = deltaHeap();
        // Integer division truncates toward zero, so -1500 bytes prints "-1kB" and +500 prints
        // "+0kB". Negative values already carry their own sign.
        return String.format("%s%dkB", delta >= 0 ? "+" : "", delta / 1024);
    }
}
