package com.dalrebex.replay.camera;

/**
 * Camera behaviour modes for the replay viewer.
 */
public enum CameraState {
    /** Free-roaming camera independent of replay. */
    FREE,
    /** Camera follows a target. */
    FOLLOW,
    /** Camera is locked to a specific position. */
    LOCKED,
    /** Overhead view of the region. */
    OVERVIEW
}
