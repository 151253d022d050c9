/*
 * Drives a RecorderManager with two flags, recording and paused, plus a sequence counter; start,
 * stop, pause and resume mainly flip the flags, while start and clear also empty the manager's
 * shared parts.
 */
package com.dalrebex.recorder;

import com.dalrebex.events.EventTimeline;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RecorderController {

    private final RecorderManager manager;
    private final AtomicBoolean recording = new AtomicBoolean(false);
    private final AtomicBoolean paused = new AtomicBoolean(false);
    private final AtomicInteger sequence = new AtomicInteger(0);

    public RecorderController(RecorderManager manager) {
        this.manager = manager;
    }

    /**
     * Empties the timeline and restarts the sequence but leaves the queue and store as they are;
     * clear() empties all three.
     */
    public void start() {
        recording.set(true);
        paused.set(false);
        manager.getTimeline().clear();
        sequence.set(0);
    }

    public void stop() {
        recording.set(false);
        paused.set(false);
    }

    public void pause() {
        paused.set(true);
    }

    public void resume() {
        paused.set(false);
    }

    public void clear() {
        manager.getTimeline().clear();
        manager.getQueue().clear();
        manager.getStore().clear();
        sequence.set(0);
    }

    /**
     * True only while started and not paused; isActive ignores the pause flag.
     */
    public boolean isRecording() { return recording.get() && !paused.get(); }
    public boolean isPaused() { return paused.get(); }
    public boolean isActive() { return recording.get(); }

    /**
     * After start or clear the counter is 0, so the first call returns 1.
     */
    public int nextSequence() { return sequence.incrementAndGet(); }

    public EventTimeline status() {
        return manager.getTimeline();
    }
}
