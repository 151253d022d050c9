/*
 * Pure playback model: a ReplayState machine over a tick window [startTick, endTick], with a speed
 * factor and view flags. Transport methods switch states. setCurrentTick bounds the tick and
 * handles reaching the end while playing, and the step methods go through it.
 */
package com.dalrebex.ui.replay;

import com.dalrebex.ui.util.UIUtil;

/** Pure replay controls model: state, ranges, speed, and timeline APIs. */
public final class ReplayControls {

    private ReplayState state = ReplayState.STOPPED;
    private int currentTick = 0;
    private int startTick = 0;
    private int endTick = 0;
    private float speed = 1f;
    private boolean loop = false;
    private boolean autoFollow = true;
    private boolean cameraLock = false;

    public ReplayState getState() { return state; }

    public int getCurrentTick() { return currentTick; }
    public void setCurrentTick(int tick) {
        // The tick is bounded through UIUtil.clamp with the range. When PLAYING and the tick
        // reaches endTick, loop wraps it back to startTick; otherwise the state becomes ENDED. In
        // any other state, reaching the end leaves the state alone.
        currentTick = UIUtil.clamp(tick, startTick, endTick);
        if (currentTick >= endTick && state == ReplayState.PLAYING) {
            if (loop) currentTick = startTick;
            else state = ReplayState.ENDED;
        }
    }

    public int getStartTick() { return startTick; }
    public void setRange(int startTick, int endTick) {
        // Reversed arguments are swapped, e.g. setRange(100, 20) gives 20..100. The current tick
        // is then pulled into the new window, and the state is left unchanged.
        this.startTick = Math.min(startTick, endTick);
        this.endTick = Math.max(startTick, endTick);
        currentTick = UIUtil.clamp(currentTick, this.startTick, this.endTick);
    }

    public int getEndTick() { return endTick; }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = UIUtil.clamp(speed, 0.1f, 8f); }

    public boolean isLoop() { return loop; }
    public void setLoop(boolean loop) { this.loop = loop; }

    public boolean isAutoFollow() { return autoFollow; }
    public void setAutoFollow(boolean autoFollow) { this.autoFollow = autoFollow; }

    public boolean isCameraLock() { return cameraLock; }
    public void setCameraLock(boolean cameraLock) { this.cameraLock = cameraLock; }

    public void play() {
        if (state == ReplayState.STOPPED || state == ReplayState.ENDED) {
            // Playing from STOPPED or ENDED while at the end rewinds to startTick first. Resuming
            // from PAUSED keeps the position.
            if (currentTick >= endTick) currentTick = startTick;
        }
        state = ReplayState.PLAYING;
    }

    public void pause() {
        if (state == ReplayState.PLAYING) state = ReplayState.PAUSED;
    }

    public void stop() {
        state = ReplayState.STOPPED;
        currentTick = startTick;
    }

    public void restart() {
        state = ReplayState.PLAYING;
        currentTick = startTick;
    }

    public void togglePlayPause() {
        if (state == ReplayState.PLAYING) pause();
        else play();
    }

    public void nextTick() {
        setCurrentTick(currentTick + 1);
        // Stepping from STOPPED leaves the model PAUSED at the new tick.
        if (state == ReplayState.STOPPED) state = ReplayState.PAUSED;
    }

    public void prevTick() {
        setCurrentTick(currentTick - 1);
        if (state == ReplayState.STOPPED) state = ReplayState.PAUSED;
    }

    public float progress() {
        int span = endTick - startTick;
        // An empty window (start equals end) returns 0 instead of dividing by zero. For example,
        // range 20..100 with tick 60 gives 40/80 = 0.5.
        if (span <= 0) return 0f;
        return (float) (currentTick - startTick) / span;
    }
}
