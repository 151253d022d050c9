/*
 * Holds the data moved in and out of an exchange: an event timeline, replaceable metadata,
 * analysis reports and the format the data came from. Exporters swap in enriched metadata as they
 * go, and toReplayTimeline copies the events onto a given level before replay.
 */
package com.dalrebex.exchange.api;

import com.dalrebex.analysis.reports.AnalysisReport;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.exchange.metadata.RecordingMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.level.Level;

/**
 * Full recording data for import/export.
 */
public final class RecordingPayload {
    private final EventTimeline timeline;
    /**
     * Not final because RecordingExporter replaces it with derived metadata and checksums, so
     * exporting changes the payload that was passed in.
     */
    private RecordingMetadata metadata;
    private final List<AnalysisReport> reports;
    private final ExchangeFormat sourceFormat;

    public RecordingPayload(
            EventTimeline timeline,
            RecordingMetadata metadata,
            List<AnalysisReport> reports,
            ExchangeFormat sourceFormat) {
        // A null timeline becomes an empty one and the reports list is copied, so the getters
        // never see null and later changes to the caller's list do not reach this payload.
        this.timeline = timeline != null ? timeline : new EventTimeline();
        this.metadata = metadata;
        this.reports = reports != null ? new ArrayList<>(reports) : new ArrayList<>();
        this.sourceFormat = sourceFormat;
    }

    public RecordingPayload(EventTimeline timeline, RecordingMetadata metadata) {
        this(timeline, metadata, List.of(), null);
    }

    public EventTimeline getTimeline() {
        return timeline;
    }

    public RecordingMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(RecordingMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Read-only view; additions must go through addReport, which drops null reports.
     */
    public List<AnalysisReport> getReports() {
        return Collections.unmodifiableList(reports);
    }

    public void addReport(AnalysisReport report) {
        if (report != null) reports.add(report);
    }

    public ExchangeFormat getSourceFormat() {
        return sourceFormat;
    }

    /** Converts to a replay-ready timeline whose events are bound to the given level. */
    public EventTimeline toReplayTimeline(Level level) {
        // Builds a new timeline instead of editing the stored one; each event keeps its tick,
        // sub-order, type, position, states, description and parent and correlation ids, and only
        // its level is replaced.
        EventTimeline result = new EventTimeline();
        for (RedstoneEvent event : timeline.getEvents()) {
            result.record(new RedstoneEvent(
                    event.getTick(),
                    event.getSubOrder(),
                    event.getType(),
                    event.getPos(),
                    level,
                    event.getBlockState(),
                    event.getPreviousState(),
                    event.getDescription(),
                    event.getParentEventId(),
                    event.getCorrelationId()
            ));
        }
        return result;
    }
}
