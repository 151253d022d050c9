package com.dalrebex.replay.api;

/**
 * Replay data-source mode.
 *
 * <ul>
 *   <li>{@link #RECORDED} — recorded timeline</li>
 *   <li>{@link #LIVE} — live events</li>
 *   <li>{@link #COMPARISON} — comparison of recordings</li>
 * </ul>
 */
public enum ReplayMode {
    /**
     * RECORDED, LIVE and COMPARISON are the only data sources a session can declare.
     */
    RECORDED,
    LIVE,
    COMPARISON
}
