package com.dalrebex.replay.api;

import java.util.List;

/**
 * Playback controller. Provides higher-level navigation and state
 * management (play / pause / step / speed / looping).
 */
public interface IReplayPlayer {

    void play();

    void pause();

    void resume();

    void restart();

    void stepForward();

    void stepBackward();

    void jumpToTick(int tick);

    /**
     * The id is matched against ReplayEventRef.eventId(), not against a tick.
     */
    void jumpToEvent(long eventId);

    void setSpeed(double multiplier);

    double getSpeed();

    void setLooping(boolean loop);

    boolean isLooping();

    void setAutoFollow(boolean follow);

    boolean isAutoFollow();

    PlaybackState getPlaybackState();

    int getCurrentTick();

    IReplaySession getSession();

    /**
     * Replaces the session the player navigates; the current tick is read through getCurrentTick.
     */
    void setSession(IReplaySession session);

    /** Returns all events visible at the current tick. */
    List<ReplayEventRef> getEventsForCurrentTick();

    /** Returns the reconstructed tick at the current cursor. */
    ReplayTick getCurrentReplayTick();
}
