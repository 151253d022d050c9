/*
 * Builds a nested map of the session and hands it to JsonWriter as one JSON text. LinkedHashMaps
 * keep insertion order, so the output reads in this order: header fields, metadata, events,
 * bookmarks. Events are flattened from the tick index into one object per event reference.
 */
package com.dalrebex.replay.serializer;

import com.dalrebex.replay.api.IReplaySession;
import com.dalrebex.replay.api.ReplayEventRef;
import com.dalrebex.replay.bookmarks.ReplayBookmark;
import com.dalrebex.storage.util.JsonWriter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a replay session as one JSON document (the {@code .rddr} file of
 * {@link com.dalrebex.replay.export.ReplayExporter}): header, metadata, events in tick order, bookmarks.
 */
public class ReplaySerializer {

    public String serialize(IReplaySession session) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("name", session.getName());
        root.put("mode", session.getMode());
        root.put("startTick", session.getStartTick());
        root.put("endTick", session.getEndTick());
        root.put("currentTick", session.getCurrentTick());
        root.put("loadedAt", session.getLoadedAt());
        root.put("metadata", session.getMetadata());

        List<Object> events = new ArrayList<>();
        // Events come out in the order in which getTickIndex() iterates its lists. They are in
        // tick order only if that map yields ticks in order.
        for (List<ReplayEventRef> refs : session.getTickIndex().values()) {
            for (ReplayEventRef r : refs) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("eventId", r.eventId());
                m.put("tick", r.tick());
                m.put("subOrder", r.subOrder());
                m.put("type", r.typeName());
                m.put("category", r.category());
                m.put("pos", r.posString());
                m.put("description", r.description());
                events.add(m);
            }
        }
        root.put("events", events);

        List<Object> bookmarks = new ArrayList<>();
        for (ReplayBookmark b : session.getBookmarks().listAll()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tick", b.getTick());
            m.put("label", b.getLabel());
            // A bookmark without an event ref is written with eventId null, not with the key left
            // out.
            m.put("eventId", b.getEventRef() == null ? null : b.getEventRef().eventId());
            bookmarks.add(m);
        }
        root.put("bookmarks", bookmarks);
        return JsonWriter.serialize(root);
    }
}
