/*
 * Writes and reads a recording as one UTF-8 JSON document with schemaVersion, format, metadata,
 * events and reports keys, with no ZIP packaging and no checksum entry. serialize assembles an
 * ordered map and writes it in a single call. deserialize parses the file once into a map for
 * metadata and reports, while events are parsed from the full JSON text by
 * ExchangeUtil.eventsFromJson.
 */
package com.dalrebex.exchange.formats;

import com.dalrebex.analysis.reports.AnalysisReport;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.exchange.api.ExchangeFormat;
import com.dalrebex.exchange.api.RecordingPayload;
import com.dalrebex.exchange.metadata.MetadataSchema;
import com.dalrebex.exchange.metadata.RecordingMetadata;
import com.dalrebex.exchange.util.ExchangeUtil;
import com.dalrebex.exchange.util.SerializedEvent;
import com.dalrebex.exchange.validation.ChecksumValidator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Plain JSON — simplest, human-readable, no compression. */
public final class JsonHandler implements FormatHandler {

    private final ChecksumValidator validator;

    public JsonHandler() { this(new ChecksumValidator()); }
    /**
     * A null validator falls back to a default-constructed one.
     */
    public JsonHandler(ChecksumValidator validator) { this.validator = validator != null ? validator : new ChecksumValidator(); }

    @Override public ExchangeFormat getFormat()     { return ExchangeFormat.JSON; }
    @Override public String        fileExtension()  { return "json"; }
    @Override public boolean       isCompressed()   { return false; }

    @Override
    public void serialize(RecordingPayload payload, Path target) throws IOException {
        Map<String, Object> root = new LinkedHashMap<>();
        // Uses the metadata's own schema version, or MetadataSchema.CURRENT_SCHEMA_VERSION when
        // the payload has no metadata.
        root.put("schemaVersion", payload.getMetadata() == null ? MetadataSchema.CURRENT_SCHEMA_VERSION : payload.getMetadata().schemaVersion());
        root.put("format",        getFormat().name());
        root.put("metadata",      ExchangeUtil.metadataToMap(payload.getMetadata()));
        List<Object> events = new ArrayList<>();
        // Each event goes through SerializedEvent into a map, kept in timeline order.
        for (RedstoneEvent e : payload.getTimeline().getEvents()) events.add(SerializedEvent.from(e).toMap());
        root.put("events", events);
        List<Object> reports = new ArrayList<>();
        for (AnalysisReport r : payload.getReports()) reports.add(ExchangeUtil.reportToMap(r));
        root.put("reports", reports);

        String json = ExchangeUtil.toJson(root);
        // With no open options, Files.writeString creates the target or truncates an existing file
        // before writing.
        Files.writeString(target, json, StandardCharsets.UTF_8);
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecordingPayload deserialize(Path source) throws IOException {
        // Files.readString throws an IOException if the bytes are not valid UTF-8.
        String json = Files.readString(source, StandardCharsets.UTF_8);
        Map<String, Object> root = ExchangeUtil.parseMap(json);

        // A missing metadata key, or one that is not a JSON object, becomes an empty map before it
        // reaches mapToMetadata.
        Map<String, Object> meta = root.get("metadata") instanceof Map ? (Map<String, Object>) root.get("metadata") : new LinkedHashMap<>();
        RecordingMetadata md = ExchangeUtil.mapToMetadata(meta);

        // The whole document text is passed, not just the events array.
        List<RedstoneEvent> events = ExchangeUtil.eventsFromJson(json, null);
        List<AnalysisReport> reports = new ArrayList<>();
        for (Map<String, Object> r : payloadReports(root)) reports.add(ExchangeUtil.mapToReport(r));
        return new RecordingPayload(ExchangeUtil.buildTimeline(events), md, reports, getFormat());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> payloadReports(Map<String, Object> root) {
        Object r = root.get("reports");
        if (r instanceof List<?> l) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object o : l) if (o instanceof Map) out.add((Map<String, Object>) o);
            return out;
        }
        return List.of();
    }
}
