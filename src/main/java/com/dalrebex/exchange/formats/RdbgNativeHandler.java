/*
 * Writes and reads the native recording package: a ZIP holding a manifest, the timeline's events
 * as plain UTF-8 JSON and a SHA-256 checksum of those bytes. The injected CompressionService only
 * sets the ZIP level. deserialize requires the events entry, verifies it against the checksum when
 * one is stored, and parses the manifest into metadata if present. Reports are never written, and
 * a read payload always carries an empty report list.
 */
package com.dalrebex.exchange.formats;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.exchange.api.ExchangeFormat;
import com.dalrebex.exchange.api.RecordingPayload;
import com.dalrebex.exchange.compression.CompressionService;
import com.dalrebex.exchange.metadata.RecordingMetadata;
import com.dalrebex.exchange.util.ExchangeUtil;
import com.dalrebex.exchange.validation.ChecksumValidator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * .rdbg — the native recording package: a ZIP bundle whose top-level
 * contains the manifest, the serialized events, and an integrity checksum.
 */
public final class RdbgNativeHandler implements FormatHandler {

    /**
     * Entry names shared by serialize and deserialize.
     */
    private static final String MANIFEST    = "manifest.json";
    private static final String EVENTS      = "events.json";
    private static final String CHECKSUM    = "checksum.sha256";

    /**
     * Used only for its configured ZIP level.
     */
    private final CompressionService compression;
    private final ChecksumValidator  validator;

    public RdbgNativeHandler() { this(new CompressionService(), new ChecksumValidator()); }

    /**
     * A null argument falls back to a default-constructed instance, so neither field is ever null.
     */
    public RdbgNativeHandler(CompressionService compression, ChecksumValidator validator) {
        this.compression = compression != null ? compression : new CompressionService();
        this.validator   = validator   != null ? validator   : new ChecksumValidator();
    }

    @Override public ExchangeFormat getFormat()        { return ExchangeFormat.RDBG_NATIVE; }
    @Override public String         fileExtension()    { return "rdbg"; }
    @Override public boolean        isCompressed()     { return true; }

    @Override
    public void serialize(RecordingPayload payload, Path target) throws IOException {
        // 1. Manifest.
        Map<String, Object> manifest = ExchangeUtil.buildManifest(getFormat(), payload.getMetadata());

        // 2. Event payload as JSON bytes, plus its checksum.
        String eventsJson = ExchangeUtil.eventsToJson(payload.getTimeline().getEvents());
        byte[] eventsBytes = ExchangeUtil.toUtf8(eventsJson);
        // The checksum is taken over the exact bytes stored as the events entry, so the read side
        // can hash them without any conversion.
        String checksum   = validator.computeSha256(eventsBytes);

        // 3. Zip it at the configured compression level.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(MANIFEST,  ExchangeUtil.toUtf8(ExchangeUtil.toJson(manifest)));
        entries.put(EVENTS,    eventsBytes); // raw JSON bytes; only the ZIP compresses them.
        entries.put(CHECKSUM,  ExchangeUtil.toUtf8(checksum));

        ExchangeUtil.writeZip(target, entries, compression.config().level());
    }

    @Override
    public RecordingPayload deserialize(Path source) throws IOException {
        Map<String, byte[]> entries = ExchangeUtil.readZip(source);
        // Unlike the analysis bundle, a missing events.json fails the read with an IOException.
        byte[] eventsBytes = require(entries, EVENTS, source);

        // An absent checksum entry yields the empty string, which skips verification; trim drops
        // surrounding whitespace.
        String checksumStored = entries.containsKey(CHECKSUM)
                ? new String(entries.get(CHECKSUM), StandardCharsets.UTF_8).trim()
                : "";
        // The check runs before any parsing, so bytes that do not match their checksum are never
        // parsed.
        if (!checksumStored.isEmpty() && !validator.verify(eventsBytes, checksumStored)) {
            throw new IOException("Checksum mismatch in " + source + " (native package)");
        }

        String eventsJson = ExchangeUtil.fromUtf8(eventsBytes);
        List<RedstoneEvent> events = ExchangeUtil.eventsFromJson(eventsJson, null);

        // Without a manifest entry, the payload carries null metadata.
        RecordingMetadata md = entries.containsKey(MANIFEST)
                ? ExchangeUtil.parseMetadata(ExchangeUtil.parseMap(ExchangeUtil.fromUtf8(entries.get(MANIFEST))))
                : null;

        // Reports are not part of this format, so an empty immutable list is used.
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
