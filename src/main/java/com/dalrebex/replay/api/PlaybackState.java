package com.dalrebex.replay.api;

/** High-level state of the replay player. */
public enum PlaybackState {
    /**
     * Describes what the player is doing; the cursor position is exposed separately by
     * getCurrentTick.
     */
    STOPPED,
    PLAYING,
    PAUSED,
    STEPPING
}
