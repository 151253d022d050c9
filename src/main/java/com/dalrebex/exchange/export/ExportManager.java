/*
 * Entry point for exports. Each overload ends by delegating to a single RecordingExporter, after
 * first wrapping a bare timeline in a payload with generated metadata or choosing a default format
 * for a payload.
 */
package com.dalrebex.exchange.export;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.exchange.api.ExchangeFormat;
import com.dalrebex.exchange.api.ExchangeResult;
import com.dalrebex.exchange.api.IExportManager;
import com.dalrebex.exchange.api.RecordingPayload;
import com.dalrebex.exchange.metadata.MetadataManager;
import com.dalrebex.exchange.metadata.RecordingMetadata;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

public final class ExportManager implements IExportManager {

    private final RecordingExporter exporter;
    private final MetadataManager metadataManager;

    public ExportManager() {
        this(new RecordingExporter(), new MetadataManager());
    }

    /**
     * Null collaborators are replaced by fresh default instances, so the exporter field is never
     * null.
     */
    public ExportManager(RecordingExporter exporter, MetadataManager metadataManager) {
        this.exporter = exporter != null ? exporter : new RecordingExporter();
        this.metadataManager = metadataManager != null ? metadataManager : new MetadataManager();
    }

    @Override
    public ExchangeResult export(EventTimeline timeline, Path target, ExchangeFormat format) throws IOException {
        // Metadata is built here from the timeline, and the requested format is recorded as the
        // payload's source format.
        RecordingMetadata md = MetadataManager.build(timeline);
        RecordingPayload payload = new RecordingPayload(timeline, md, List.of(), format);
        return export(payload, target, format);
    }

    @Override
    public ExchangeResult export(RecordingPayload payload, Path target) throws IOException {
        // A payload without a source format, such as one built by the two-argument
        // RecordingPayload constructor, is exported as RDBG_NATIVE; otherwise it goes back out in
        // the format it came from.
        ExchangeFormat format = payload.getSourceFormat() != null
                ? payload.getSourceFormat()
                : ExchangeFormat.RDBG_NATIVE;
        return export(payload, target, format);
    }

    @Override
    public ExchangeResult export(RecordingPayload payload, Path target, ExchangeFormat format) throws IOException {
        return exporter.export(payload, target, format);
    }
}
