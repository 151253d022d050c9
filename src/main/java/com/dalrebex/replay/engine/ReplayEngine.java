/*
 * Tracks a playback position for a loaded replay session. load stores the session and resets the
 * tick to 0, the step and jump methods move an atomic tick counter, and play, pause and stop
 * switch an atomic playing flag. No method here drives the tick below 0, and speed is kept within
 * 1 to 100. The player given to the constructor is only stored and handed back through getPlayer.
 */
package com.dalrebex.replay.engine;

import com.dalrebex.DalreBex;
import com.dalrebex.replay.api.IReplayEngine;
import com.dalrebex.replay.api.IReplayPlayer;
import com.dalrebex.replay.api.IReplaySession;
import com.dalrebex.replay.api.ReplayEventRef;
import com.dalrebex.replay.api.ReplayTick;
import com.dalrebex.replay.player.ReplayPlayer;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ReplayEngine implements IReplayEngine {
    private final AtomicBoolean playing = new AtomicBoolean(false);
    private final AtomicInteger currentTick = new AtomicInteger(0);
    private final AtomicInteger speed = new AtomicInteger(1);
    private final ReplayPlayer player;
    private IReplaySession session;
    /**
     * Set together with session by load; true exactly when the last session loaded was non-null.
     */
    private boolean loaded;

    public ReplayEngine(ReplayPlayer player) {
        this.player = player;
        this.loaded = false;
    }

    @Override
    public void load(IReplaySession session) {
        this.session = session;
        this.loaded = session != null;
        // Every load, including a null one, rewinds the position to 0, not to the session's own
        // start tick.
        this.currentTick.set(0);
        if (loaded) {
            DalreBex.LOGGER.info("Loaded replay session: {}", session.getName());
        }
    }

    @Override
    public IReplaySession getSession() {
        return session;
    }

    @Override
    public ReplayTick getReplayTick(int tick) {
        return null;
    }

    @Override
    public List<ReplayEventRef> getEventRefsForTick(int tick) {
        return Collections.emptyList();
    }

    @Override
    public ReplayTick stepForward() {
        currentTick.incrementAndGet();
        return null;
    }

    @Override
    public ReplayTick stepBackward() {
        // Floors at 0: stepping back from tick 0 stays at 0, so isAtStart keeps returning true.
        currentTick.updateAndGet(t -> Math.max(0, t - 1));
        return null;
    }

    @Override
    public boolean isAtEnd() {
        return false;
    }

    @Override
    public boolean isAtStart() {
        return currentTick.get() <= 0;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public Map<Integer, List<ReplayEventRef>> buildIndex(IReplaySession session) {
        return Collections.emptyMap();
    }

    @Override
    public IReplayPlayer getPlayer() {
        return player;
    }

    public void play() {
        playing.set(true);
    }

    public void pause() {
        playing.set(false);
    }

    /**
     * Unlike pause, stop also rewinds the position to 0.
     */
    public void stop() {
        playing.set(false);
        currentTick.set(0);
    }

    public void jumpToTick(int tick) {
        // Negative targets are clamped to 0, so jumpToTick(-5) stores 0. No upper bound is checked
        // against the session's end tick.
        currentTick.set(Math.max(0, tick));
    }

    public void setSpeed(int speed) {
        // Clamped to the range 1 to 100: setSpeed(0) stores 1 and setSpeed(250) stores 100.
        this.speed.set(Math.max(1, Math.min(100, speed)));
    }

    public boolean isPlaying() {
        return playing.get();
    }

    public int getCurrentTick() {
        return currentTick.get();
    }

    public int getSpeed() {
        return speed.get();
    }

    /**
     * Plain value records nested in the engine; nothing in this class builds them.
     */
    public record TickScheduler(int targetTick, int actualTick, boolean synced) {}
    public record PlaybackController(boolean playing, int speed, int tick) {}
}
