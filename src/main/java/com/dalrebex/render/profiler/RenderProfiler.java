/*
 * Measures the wall-clock time of a whole frame and of named sections inside it with
 * System.nanoTime, and reports both in whole milliseconds. beginFrame clears earlier section data
 * and marks the frame start, begin/end pairs store one duration per name, and endFrame (also
 * reached through record) fixes the frame time that withinBudget and estimatedFps read. The maps
 * are concurrent and the time fields volatile.
 */
package com.dalrebex.render.profiler;

import com.dalrebex.render.RenderConfig;
import com.dalrebex.render.api.RenderFrame;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RenderProfiler {

    private final Map<String, Long> starts = new ConcurrentHashMap<>();
    private final Map<String, Long> durationsNanos = new ConcurrentHashMap<>();
    private volatile long frameStartNanos;
    private volatile long lastFrameTimeMs;
    private volatile long budgetMs = RenderConfig.DEFAULT_FRAME_BUDGET_MS;

    public void beginFrame() {
        frameStartNanos = System.nanoTime();
        durationsNanos.clear();
        starts.clear();
    }

    public void begin(String name) {
        starts.put(name, System.nanoTime());
    }

    public void end(String name) {
        // Removing the start means an end with no matching begin, or a second end for the same
        // name, records nothing; a repeated begin just restarts the section.
        Long start = starts.remove(name);
        if (start != null) {
            durationsNanos.put(name, System.nanoTime() - start);
        }
    }

    public void endFrame() {
        // Integer division truncates, so a 16.9 ms frame reports 16.
        lastFrameTimeMs = (System.nanoTime() - frameStartNanos) / 1_000_000L;
    }

    public long durationMs(String name) {
        return durationsNanos.getOrDefault(name, 0L) / 1_000_000L;
    }

    public long lastFrameTimeMs() {
        return lastFrameTimeMs;
    }

    public void setBudgetMs(long budgetMs) {
        // Zero or negative budgets are raised to 1 ms.
        this.budgetMs = Math.max(1, budgetMs);
    }

    public long budgetMs() {
        return budgetMs;
    }

    public boolean withinBudget() {
        return lastFrameTimeMs <= budgetMs;
    }

    public Map<String, Long> overlayTimingsMs() {
        Map<String, Long> out = new ConcurrentHashMap<>();
        durationsNanos.forEach((k, v) -> out.put(k, v / 1_000_000L));
        return out;
    }

    public double estimatedFps() {
        // A frame under 1 ms, or no frame yet, gives 0.0 instead of dividing by zero; 16 ms gives
        // 62.5.
        return lastFrameTimeMs <= 0 ? 0.0 : 1000.0 / lastFrameTimeMs;
    }

    public void record(RenderFrame frame) {
        endFrame();
    }
}
