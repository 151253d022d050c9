/*
 * Creates RecordingMetadata for a timeline, taking counts, duration and world id from the timeline
 * and the creation time from the clock, and always adding the mojmap and replayable flags. The
 * one-argument build fills the remaining fields with defaults and is what MigrationService uses
 * when a payload has no metadata. Map conversion is delegated to ExchangeUtil.
 */
package com.dalrebex.exchange.metadata;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.exchange.util.ExchangeUtil;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Builds metadata blocks enriched with reproducibility data. */
public final class MetadataManager {
    public static RecordingMetadata build(EventTimeline timeline) {
        return build(timeline, "unknown", List.of(), MetadataSchema.RECORDER_VERSION,
                deriveWorldId(timeline), Map.of(), Set.of());
    }

    public static RecordingMetadata build(EventTimeline timeline, String mcVersion,
                                          List<String> fabricVersions, String recorderVersion,
                                          String worldId, Map<String, String> checksums,
                                          Set<String> flags) {
        // tickCount holds the number of events, not a span of ticks; the span goes into
        // durationTicks.
        int tickCount = timeline.getEventCount();
        // Clamped at zero: a timeline with start tick 100 and end tick 40 gets duration 0 instead
        // of -60.
        long duration = Math.max(0, timeline.getEndTick() - timeline.getStartTick());
        if (worldId == null || worldId.isEmpty()) worldId = deriveWorldId(timeline);
        // The caller's flags are copied into an insertion-ordered set, so the input is not
        // modified, and adding a flag that is already present has no effect.
        Set<String> compat = flags == null ? new LinkedHashSet<>() : new LinkedHashSet<>(flags);
        compat.add(MetadataSchema.FLAG_MOJMAP);
        compat.add(MetadataSchema.FLAG_REPLAYABLE);
        // A null version list or checksum map becomes empty; non-null ones are copied.
        return new RecordingMetadata(MetadataSchema.CURRENT_SCHEMA_VERSION, mcVersion,
                fabricVersions == null ? List.of() : new ArrayList<>(fabricVersions), recorderVersion,
                Instant.now(), duration, tickCount, worldId,
                checksums == null ? Map.of() : new LinkedHashMap<>(checksums), compat);
    }

    public static String deriveWorldId(EventTimeline timeline) {
        // Uses the dimension of the first event that has a level; an empty timeline, or one where
        // no event has a level, yields "unknown".
        for (RedstoneEvent e : timeline.getEvents()) if (e.getLevel() != null) return e.getLevel().dimension().toString();
        return "unknown";
    }

    public static Map<String, Object> toMap(RecordingMetadata md) { return ExchangeUtil.metadataToMap(md); }
    public static RecordingMetadata fromMap(Map<String, Object> map) { return ExchangeUtil.mapToMetadata(map); }
}
