/*
 * Declares what a replay recording exposes: name, timeline, mode, tick range, event count, tick
 * index, bookmarks, metadata and load time, plus a current-tick cursor that is both readable and
 * settable.
 */
package com.dalrebex.replay.api;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.replay.bookmarks.BookmarkStore;

import java.util.List;
import java.util.Map;

/**
 * View of a loaded replay recording.
 */
public interface IReplaySession {

    String getName();

    EventTimeline getTimeline();

    ReplayMode getMode();

    int getStartTick();

    int getEndTick();

    int getEventCount();

    int getCurrentTick();

    void setCurrentTick(int tick);

    Map<Integer, List<ReplayEventRef>> getTickIndex();

    BookmarkStore getBookmarks();

    Map<String, String> getMetadata();

    long getLoadedAt();
}
