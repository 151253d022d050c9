/*
 * Writes and reads a recording as a ZIP package: a manifest, the timeline's events as UTF-8 JSON,
 * a SHA-256 checksum of those event bytes, and one JSON entry per analysis report. serialize
 * builds every entry in memory in a LinkedHashMap, so entries reach the archive in insertion
 * order, then writes them at the level of the injected CompressionService. deserialize reads all
 * entries back and rebuilds reports from any entry under analysis/ ending in .json. It checks the
 * events against the stored checksum when both are present and parses the manifest into metadata.
 */
package com.dalrebex.exchange.formats;

import com.dalrebex.analysis.reports.AnalysisReport;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.exchange.api.ExchangeFormat;
import com.dalrebex.exchange.api.RecordingPayload;
import com.dalrebex.exchange.compression.CompressionService;
import com.dalrebex.exchange.metadata.RecordingMetadata;
import com.dalrebex.exchange.util.ExchangeUtil;
import com.dalrebex.exchange.validation.ChecksumValidator;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Analysis bundle: a ZIP package containing the manifest, the serialized
 * timeline, and any number of analysis-report entries.
 *
 * <pre>
 * *.rdbundle (ZIP)
 *   manifest.json
 *   events.json
 *   analysis/report-0.json
 *   analysis/report-1.json
 *   checksum.sha256
 * </pre>
 */
public final class AnalysisBundleHandler implements FormatHandler {

    /**
     * Entry names used by both serialize and deserialize; the two sides must agree for a written
     * bundle to read back.
     */
    private static final String MANIFEST    = "manifest.json";
    private static final String EVENTS      = "events.json";
    private static final String CHECKSUM    = "checksum.sha256";

    /**
     * Supplies only the ZIP compression level here; the event bytes are not compressed on their
     * own.
     */
    private final CompressionService compression;
    private final ChecksumValidator validator;

    public AnalysisBundleHandler() {
        this(new CompressionService(), new ChecksumValidator());
    }

    /**
     * A null argument falls back to a default-constructed instance, so neither field is ever null.
     */
    public AnalysisBundleHandler(CompressionService compression, ChecksumValidator validator) {
        this.compression = compression != null ? compression : new CompressionService();
        this.validator   = validator != null ? validator : new ChecksumValidator();
    }

    @Override public ExchangeFormat getFormat()        { return ExchangeFormat.ANALYSIS_BUNDLE; }
    @Override public String         fileExtension()    { return "rdbundle"; }
    @Override public boolean        isCompressed()     { return true; }

    @Override
    public void serialize(RecordingPayload payload, Path target) throws IOException {
        Map<String, Object> manifest = ExchangeUtil.buildManifest(getFormat(), payload.getMetadata());
        String eventsJson = ExchangeUtil.eventsToJson(payload.getTimeline().getEvents());
        byte[] eventsBytes = ExchangeUtil.toUtf8(eventsJson);
        // The checksum is taken over the exact event bytes stored below, so deserialize can hash
        // the same bytes; the manifest and report entries are not covered.
        String checksum   = validator.computeSha256(eventsBytes);

        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(MANIFEST, ExchangeUtil.toUtf8(ExchangeUtil.toJson(manifest)));
        entries.put(EVENTS,   eventsBytes);
        entries.put(CHECKSUM, ExchangeUtil.toUtf8(checksum));

        // Reports are numbered from 0 in iteration order, e.g. three reports give report-0.json,
        // report-1.json and report-2.json; the counter keeps keys distinct so no report overwrites
        // another in the map.
        int i = 0;
        for (AnalysisReport report : payload.getReports()) {
            String name = "analysis/report-" + (i++) + ".json";
            entries.put(name, ExchangeUtil.toUtf8(ExchangeUtil.toJson(ExchangeUtil.reportToMap(report))));
        }
        ExchangeUtil.writeZip(target, entries, compression.config().level());
    }

    @Override
    public RecordingPayload deserialize(Path source) throws IOException {
        Map<String, byte[]> entries = ExchangeUtil.readZip(source);

        List<AnalysisReport> reports = new ArrayList<>();
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            // Any entry under analysis/ with a .json suffix counts as a report, not only the
            // report-N names; the resulting order follows the iteration order of the map returned
            // by readZip.
            if (entry.getKey().startsWith("analysis/") && entry.getKey().endsWith(".json")) {
                Map<String, Object> rm = ExchangeUtil.parseMap(ExchangeUtil.fromUtf8(entry.getValue()));
                reports.add(reportFromMap(rm));
            }
        }

        // events.json is optional here: when it is absent, the checksum check is skipped and the
        // timeline is built from an empty list.
        byte[] eventsBytes = entries.get(EVENTS);
        // A missing checksum entry becomes the empty string, which disables verification; trim
        // drops surrounding whitespace such as a trailing newline.
        String checksumStored = entries.containsKey(CHECKSUM)
                ? ExchangeUtil.fromUtf8(entries.get(CHECKSUM)).trim()
                : "";
        // Verification runs only when both the events and a non-empty checksum exist; a mismatch
        // aborts with an IOException naming the file.
        if (eventsBytes != null && !checksumStored.isEmpty() && !validator.verify(eventsBytes, checksumStored)) {
            throw new IOException("Checksum mismatch in " + source + " (analysis bundle)");
        }
        List<RedstoneEvent> events = eventsBytes != null
                ? ExchangeUtil.eventsFromJson(ExchangeUtil.fromUtf8(eventsBytes), null) : new ArrayList<>();

        // Without a manifest entry, the payload carries null metadata.
        RecordingMetadata md = entries.containsKey(MANIFEST)
                ? ExchangeUtil.parseMetadata(ExchangeUtil.parseMap(ExchangeUtil.fromUtf8(entries.get(MANIFEST))))
                : null;
        return new RecordingPayload(ExchangeUtil.buildTimeline(events), md, reports, getFormat());
    }

    /**
     * Delegates to ExchangeUtil.mapToReport.
     */
    private static AnalysisReport reportFromMap(Map<String, Object> m) {
        return ExchangeUtil.mapToReport(m);
    }
}
