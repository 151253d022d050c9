/*
 * Writes and reads a recording as a ZIP whose events entry holds the timeline's JSON already
 * compressed by the CompressionService, alongside a manifest and a SHA-256 checksum. The checksum
 * is taken over the uncompressed JSON bytes, so deserialize must decompress before it can verify.
 * The ZIP itself is always written at CompressionConfig.BEST's level, whatever config the injected
 * service carries. Reading requires the events entry, treats checksum and manifest as optional,
 * and returns no reports.
 */
package com.dalrebex.exchange.formats;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.exchange.api.ExchangeFormat;
import com.dalrebex.exchange.api.RecordingPayload;
import com.dalrebex.exchange.compression.CompressionConfig;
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

/** Compressed recording: {@code .rdbgz} = ZIP containing manifest, separately compressed events and checksum. */
public final class CompressedArchiveHandler implements FormatHandler {

    /**
     * Entry names shared by serialize and deserialize.
     */
    private static final String MANIFEST    = "manifest.json";
    private static final String EVENTS_BIN  = "events.bin";
    private static final String CHECKSUM    = "checksum.sha256";

    /**
     * Compresses events on write and decompresses them on read, so the same configuration must be
     * able to read what it wrote.
     */
    private final CompressionService compression;
    private final ChecksumValidator validator;

    public CompressedArchiveHandler() { this(new CompressionService(CompressionConfig.BEST), new ChecksumValidator()); }
    public CompressedArchiveHandler(CompressionService compression, ChecksumValidator validator) {
        // A null service falls back to BEST, matching the no-argument constructor.
        this.compression = compression != null ? compression : new CompressionService(CompressionConfig.BEST);
        this.validator   = validator != null ? validator : new ChecksumValidator();
    }

    @Override public ExchangeFormat getFormat()     { return ExchangeFormat.COMPRESSED_ARCHIVE; }
    @Override public String        fileExtension()  { return "rdbgz"; }
    @Override public boolean       isCompressed()   { return true; }

    @Override
    public void serialize(RecordingPayload payload, Path target) throws IOException {
        String eventsJson = ExchangeUtil.eventsToJson(payload.getTimeline().getEvents());
        byte[] eventsBytes = ExchangeUtil.toUtf8(eventsJson);
        byte[] compressed  = compression.compress(eventsBytes);
        // Hashes the uncompressed bytes, matching what decompress yields on read, not the
        // compressed entry.
        String checksum    = validator.computeSha256(eventsBytes);

        Map<String, Object> manifest = ExchangeUtil.buildManifest(getFormat(), payload.getMetadata());

        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(MANIFEST,   ExchangeUtil.toUtf8(ExchangeUtil.toJson(manifest)));
        entries.put(EVENTS_BIN, compressed);
        entries.put(CHECKSUM,   ExchangeUtil.toUtf8(checksum));

        // The ZIP level is fixed at BEST rather than taken from compression.config().
        ExchangeUtil.writeZip(target, entries, CompressionConfig.BEST.level());
    }

    @Override
    public RecordingPayload deserialize(Path source) throws IOException {
        Map<String, byte[]> entries = ExchangeUtil.readZip(source);

        // A missing events.bin entry fails with an IOException from require.
        byte[] compressed = require(entries, EVENTS_BIN, source);
        // Decompression must come first, because the stored checksum covers the plain JSON bytes.
        byte[] eventsBytes = compression.decompress(compressed);

        // An absent checksum entry yields the empty string, which skips verification; trim drops
        // surrounding whitespace.
        String checksumStored = entries.containsKey(CHECKSUM)
                ? new String(entries.get(CHECKSUM), StandardCharsets.UTF_8).trim() : "";
        if (!checksumStored.isEmpty() && !validator.verify(eventsBytes, checksumStored)) {
            throw new IOException("Checksum mismatch in " + source + " (compressed archive)");
        }

        String eventsJson = ExchangeUtil.fromUtf8(eventsBytes);
        List<RedstoneEvent> events = ExchangeUtil.eventsFromJson(eventsJson, null);

        RecordingMetadata md = entries.containsKey(MANIFEST)
                ? ExchangeUtil.parseMetadata(ExchangeUtil.parseMap(ExchangeUtil.fromUtf8(entries.get(MANIFEST))))
                : null;
        // This format stores no reports, so the payload gets an empty immutable list.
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
