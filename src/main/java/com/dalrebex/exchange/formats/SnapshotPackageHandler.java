/*
 * Writes and reads a snapshot package: a ZIP with one snapshot.json entry holding a capture
 * timestamp, the manifest and the serialized events, plus a SHA-256 checksum of that entry. The
 * timestamp comes from the clock at serialize time, so two writes of the same payload produce
 * different bytes and different checksums. deserialize requires the snapshot entry and verifies it
 * when a checksum is stored. It rebuilds metadata from the embedded manifest and events from the
 * document, and returns no reports.
 */
package com.dalrebex.exchange.formats;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.exchange.api.ExchangeFormat;
import com.dalrebex.exchange.api.RecordingPayload;
import com.dalrebex.exchange.compression.CompressionService;
import com.dalrebex.exchange.metadata.RecordingMetadata;
import com.dalrebex.exchange.util.ExchangeUtil;
import com.dalrebex.exchange.util.SerializedEvent;
import com.dalrebex.exchange.validation.ChecksumValidator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Snapshot package: capture time, metadata manifest and recorded events.
 * Format:
 *
 * <pre>
 * *.rdsnap (ZIP)
 *   snapshot.json       — capture time, manifest, events
 *   checksum.sha256
 * </pre>
 */
public final class SnapshotPackageHandler implements FormatHandler {

    /**
     * Entry names shared by serialize and deserialize.
     */
    private static final String SNAPSHOT = "snapshot.json";
    private static final String CHECKSUM = "checksum.sha256";

    /**
     * Used only for its configured ZIP level.
     */
    private final CompressionService compression;
    private final ChecksumValidator validator;

    public SnapshotPackageHandler() { this(new CompressionService(), new ChecksumValidator()); }
    /**
     * A null argument falls back to a default-constructed instance.
     */
    public SnapshotPackageHandler(CompressionService compression, ChecksumValidator validator) {
        this.compression = compression != null ? compression : new CompressionService();
        this.validator   = validator != null ? validator : new ChecksumValidator();
    }

    @Override public ExchangeFormat getFormat()     { return ExchangeFormat.SNAPSHOT_PACKAGE; }
    @Override public String        fileExtension()  { return "rdsnap"; }
    @Override public boolean       isCompressed()   { return true; }

    @Override
    public void serialize(RecordingPayload payload, Path target) throws IOException {
        Map<String, Object> snapshot = new LinkedHashMap<>();
        // Instant.toString yields ISO-8601 text in UTC.
        snapshot.put("capturedAt", Instant.now().toString());
        snapshot.put("manifest",   ExchangeUtil.buildManifest(getFormat(), payload.getMetadata()));
        List<Object> events = new ArrayList<>();
        // Events are stored as maps in timeline order.
        for (RedstoneEvent e : payload.getTimeline().getEvents()) events.add(SerializedEvent.from(e).toMap());
        snapshot.put("events", events);
        String snapshotJson = ExchangeUtil.toJson(snapshot);
        byte[] snapshotBytes = ExchangeUtil.toUtf8(snapshotJson);
        // The checksum covers the whole document, including capturedAt and the manifest.
        String checksum      = validator.computeSha256(snapshotBytes);

        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(SNAPSHOT,   snapshotBytes);
        entries.put(CHECKSUM,   ExchangeUtil.toUtf8(checksum));

        ExchangeUtil.writeZip(target, entries, compression.config().level());
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecordingPayload deserialize(Path source) throws IOException {
        Map<String, byte[]> entries = ExchangeUtil.readZip(source);
        // A missing snapshot.json fails the read with an IOException.
        byte[] snapshotBytes = require(entries, SNAPSHOT, source);
        // An absent checksum entry yields the empty string, which skips verification; trim drops
        // surrounding whitespace.
        String checksumStored = entries.containsKey(CHECKSUM)
                ? new String(entries.get(CHECKSUM), StandardCharsets.UTF_8).trim() : "";
        // The check runs before parsing, so mismatched bytes are never parsed.
        if (!checksumStored.isEmpty() && !validator.verify(snapshotBytes, checksumStored)) {
            throw new IOException("Checksum mismatch in " + source + " (snapshot package)");
        }
        Map<String, Object> snapshot = ExchangeUtil.parseMap(ExchangeUtil.fromUtf8(snapshotBytes));
        // A missing or non-object manifest becomes an empty map before it reaches parseMetadata.
        Map<String, Object> manifest = snapshot.get("manifest") instanceof Map
                ? (Map<String, Object>) snapshot.get("manifest") : new LinkedHashMap<>();
        RecordingMetadata md = ExchangeUtil.parseMetadata(manifest);
        // The parsed map is re-serialized and passed whole to eventsFromJson, not only its events
        // array.
        List<RedstoneEvent> events = ExchangeUtil.eventsFromJson(ExchangeUtil.toJson(snapshot), null);
        // Snapshots carry no reports, so an empty immutable list is used.
        return new RecordingPayload(ExchangeUtil.buildTimeline(events), md, List.of(), getFormat());
    }

    /**
     * Returns the named entry's bytes, or throws an IOException naming both the entry and the
     * file.
     */
    private static byte[] require(Map<String, byte[]> entries, String name, Path source) throws IOException {
        byte[] b = entries.get(name);
        if (b == null) throw new IOException("Missing '" + name + "' entry in " + source);
        return b;
    }
}
