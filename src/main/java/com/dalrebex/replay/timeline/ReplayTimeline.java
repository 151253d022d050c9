/*
 * Wraps a replay session to give tick navigation bounded by the session's start and end ticks,
 * along with zoom and pan view state that is held only in this object. Tick reads and writes go
 * straight to the session, so the session remains the single holder of the current tick. The
 * advance and retreat methods read that tick, step it by one and write it back clamped.
 */
package com.dalrebex.replay.timeline;

import com.dalrebex.replay.api.IReplaySession;
import com.dalrebex.replay.bookmarks.BookmarkStore;
import com.dalrebex.replay.util.ReplayUtil;

public class ReplayTimeline {
    private final IReplaySession session;
    private double zoom = 1.0;
    private int panOffset = 0;

    public ReplayTimeline(IReplaySession session) {
        this.session = session;
    }

    public int getStartTick() { return session.getStartTick(); }
    public int getEndTick() { return session.getEndTick(); }
    public int getCurrentTick() { return session.getCurrentTick(); }

    public void setCurrentTick(int tick) {
        session.setCurrentTick(tick);
    }

    public void advance() {
        // At the end tick, end + 1 is clamped back to end, so repeated calls leave the tick where
        // it is rather than overshooting.
        session.setCurrentTick(ReplayUtil.clamp(session.getCurrentTick() + 1, getStartTick(), getEndTick()));
    }

    public void retreat() {
        session.setCurrentTick(ReplayUtil.clamp(session.getCurrentTick() - 1, getStartTick(), getEndTick()));
    }

    public boolean isAtEnd() {
        return getCurrentTick() >= getEndTick();
    }

    public boolean isAtStart() {
        return getCurrentTick() <= getStartTick();
    }

    public double getZoom() { return zoom; }
    /**
     * Zoom is kept within 0.1..100, which keeps the division in getVisibleTickCount away from
     * zero.
     */
    public void setZoom(double zoom) { this.zoom = ReplayUtil.clamp(zoom, 0.1, 100.0); }
    public int getPanOffset() { return panOffset; }
    public void setPanOffset(int panOffset) { this.panOffset = panOffset; }

    public int getVisibleTickCount() {
        // The span counts both ends inclusively: for ticks 0..99 at zoom 4.0 it is 100, giving 100
        // / 4 = 25 visible ticks, and the result never drops below 1.
        int span = getEndTick() - getStartTick() + 1;
        return Math.max(1, (int)Math.round(span / zoom));
    }

    public BookmarkStore getBookmarks() { return session.getBookmarks(); }

    public double getProgress() {
        int span = getEndTick() - getStartTick();
        // When start equals end the span is zero, so full progress is reported instead of dividing
        // by zero.
        if (span <= 0) return 1.0;
        return ReplayUtil.clamp((double)(getCurrentTick() - getStartTick()) / span, 0.0, 1.0);
    }
}
