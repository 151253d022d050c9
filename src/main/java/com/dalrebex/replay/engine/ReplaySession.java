/*
 * Wraps an event timeline as a replay session. The constructor builds a tick-to-events index
 * through ReplayUtil, records the load time, sets the cursor to the timeline's start tick, and
 * fills a string metadata map with the name, mode, event count and tick range. Start tick, end
 * tick and event count are read from the timeline on every call. The index and the metadata are
 * computed once and keep their construction-time values. setCurrentTick keeps the cursor within
 * the timeline's range.
 */
package com.dalrebex.replay.engine;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.replay.api.IReplaySession;
import com.dalrebex.replay.api.ReplayEventRef;
import com.dalrebex.replay.api.ReplayMode;
import com.dalrebex.replay.bookmarks.BookmarkStore;
import com.dalrebex.replay.util.ReplayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplaySession implements IReplaySession {
    private final String name;
    private final EventTimeline timeline;
    private final ReplayMode mode;
    private final BookmarkStore bookmarks = new BookmarkStore();
    private final Map<String, String> metadata = new HashMap<>();
    private final Map<Integer, List<ReplayEventRef>> tickIndex;
    private final long loadedAt;
    private int currentTick;

    public ReplaySession(String name, EventTimeline timeline) {
        this(name, timeline, ReplayMode.RECORDED);
    }

    public ReplaySession(String name, EventTimeline timeline, ReplayMode mode) {
        this.name = name;
        this.timeline = timeline;
        // A null mode falls back to RECORDED, so getMode and the "mode" metadata entry are never
        // null.
        this.mode = mode == null ? ReplayMode.RECORDED : mode;
        // The timeline must be non-null, since its ticks and count are read below. The index is
        // built only here and is not rebuilt later.
        this.tickIndex = ReplayUtil.indexEvents(timeline);
        this.loadedAt = System.currentTimeMillis();
        this.currentTick = timeline.getStartTick();
        metadata.put("name", name);
        metadata.put("mode", this.mode.name());
        metadata.put("eventCount", String.valueOf(timeline.getEventCount()));
        metadata.put("startTick", String.valueOf(timeline.getStartTick()));
        metadata.put("endTick", String.valueOf(timeline.getEndTick()));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public EventTimeline getTimeline() {
        return timeline;
    }

    @Override
    public ReplayMode getMode() {
        return mode;
    }

    @Override
    public int getStartTick() {
        return timeline.getStartTick();
    }

    @Override
    public int getEndTick() {
        return timeline.getEndTick();
    }

    @Override
    public int getEventCount() {
        return timeline.getEventCount();
    }

    @Override
    public int getCurrentTick() {
        return currentTick;
    }

    @Override
    public void setCurrentTick(int tick) {
        // The bounds are read from the timeline at call time, not taken from the start and end
        // values stored in the metadata.
        this.currentTick = ReplayUtil.clamp(tick, getStartTick(), getEndTick());
    }

    @Override
    public Map<Integer, List<ReplayEventRef>> getTickIndex() {
        // Returns the index field itself, not a copy.
        return tickIndex;
    }

    @Override
    public BookmarkStore getBookmarks() {
        return bookmarks;
    }

    @Override
    public Map<String, String> getMetadata() {
        // Returns the live HashMap, so callers can change entries, and these entries are not kept
        // in step with the timeline.
        return metadata;
    }

    @Override
    public long getLoadedAt() {
        return loadedAt;
    }
}
