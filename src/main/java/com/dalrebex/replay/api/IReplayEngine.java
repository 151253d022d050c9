package com.dalrebex.replay.api;

import java.util.List;
import java.util.Map;

/**
 * Low-level engine that indexes a timeline by tick and serves
 * event lookups.
 */
public interface IReplayEngine {

    /** Load a new session into the engine, replacing any previous state. */
    void load(IReplaySession session);

    /** Current session. */
    IReplaySession getSession();

    /** Reconstruct tick data for the given tick. */
    ReplayTick getReplayTick(int tick);

    /** Get all event references at a specific tick. */
    List<ReplayEventRef> getEventRefsForTick(int tick);

    /** Advance engine to the next tick and return reconstructed data. */
    ReplayTick stepForward();

    /** Step back one tick. */
    ReplayTick stepBackward();

    /** Is the engine at the last tick? */
    boolean isAtEnd();

    /** Is the engine at the first tick? */
    boolean isAtStart();

    /** True once a session has been loaded. */
    boolean isLoaded();

    /**
     * Build a tick index map from a session's timeline.
     */
    Map<Integer, List<ReplayEventRef>> buildIndex(IReplaySession session);

    /**
     * Player that navigates the timeline this engine indexes.
     */
    IReplayPlayer getPlayer();
}
