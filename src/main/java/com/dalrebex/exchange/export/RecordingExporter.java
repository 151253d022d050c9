/*
 * Runs one export. It checks the payload's events and metadata, fills in missing metadata and
 * records a SHA-256 checksum of the events as JSON. It then hands the payload to the handler
 * registered for the format and reports file size and timing. The payload's metadata is replaced
 * twice before serialization, so the caller's object changes. Validation failures and runtime
 * errors come back as failure results, while I/O errors are rethrown.
 */
package com.dalrebex.exchange.export;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.exchange.api.ExchangeFormat;
import com.dalrebex.exchange.api.ExchangeResult;
import com.dalrebex.exchange.api.RecordingPayload;
import com.dalrebex.exchange.compression.CompressionConfig;
import com.dalrebex.exchange.compression.CompressionService;
import com.dalrebex.exchange.diagnostics.ExchangeDiagnostics;
import com.dalrebex.exchange.metadata.MetadataManager;
import com.dalrebex.exchange.metadata.RecordingMetadata;
import com.dalrebex.exchange.util.ExchangeUtil;
import com.dalrebex.exchange.validation.ChecksumValidator;
import com.dalrebex.exchange.validation.ValidationReport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecordingExporter {

    private final CompressionService compression;
    private final ChecksumValidator validator;
    private final MetadataManager metadataManager;

    public RecordingExporter() {
        // The default wiring uses the DEFAULT compression preset, while the three-argument
        // constructor falls back to a no-argument CompressionService when given null.
        this(new CompressionService(CompressionConfig.DEFAULT), new ChecksumValidator(), new MetadataManager());
    }

    public RecordingExporter(
            CompressionService compression,
            ChecksumValidator validator,
            MetadataManager metadataManager) {
        this.compression = compression != null ? compression : new CompressionService();
        this.validator = validator != null ? validator : new ChecksumValidator();
        this.metadataManager = metadataManager != null ? metadataManager : new MetadataManager();
    }

    public ExchangeResult export(RecordingPayload payload, Path target, ExchangeFormat format) throws IOException {
        // The start time is taken before validation, so the reported duration covers validation,
        // hashing and serialization.
        long start = System.nanoTime();
        try {
            List<RedstoneEvent> events = payload.getTimeline().getEvents();
            RecordingMetadata inputMd = payload.getMetadata();
            // Validation sees the caller's metadata, which may still be null, before any default
            // is filled in.
            ValidationReport validation = validator.validate(events, inputMd);
            if (!validation.valid()) {
                return ExchangeResult.failure(format, target.toString(),
                        "Validation failed: " + validation.summary());
            }

            // Missing metadata is derived from the timeline and stored back on the payload.
            RecordingMetadata md = inputMd != null ? inputMd : MetadataManager.build(payload.getTimeline());
            payload.setMetadata(md);

            String eventsJson = ExchangeUtil.eventsToJson(events);
            byte[] raw = ExchangeUtil.toUtf8(eventsJson);
            // The compressed size only feeds the success message; the file written below comes
            // from the handler, not from these bytes.
            byte[] compressed = compression.compress(raw);
            // The checksum covers the uncompressed UTF-8 JSON, so it does not depend on the
            // compression level.
            String checksum = validator.computeSha256(raw);

            // Copying into a LinkedHashMap keeps existing entries in order and overwrites any
            // earlier events.json entry; the new metadata replaces the payload's before
            // serialization so the handler can write it.
            Map<String, String> checksums = new LinkedHashMap<>(md.checksums());
            checksums.put("events.json", checksum);
            md = md.withChecksums(checksums);
            payload.setMetadata(md);

            FormatRegistry.get(format).serialize(payload, target);
            // The byte count is the file's size on disk after the handler returns, which can
            // differ from the compressed length above.
            long bytes = Files.size(target);
            long duration = System.nanoTime() - start;
            ExchangeDiagnostics diagnostics = new ExchangeDiagnostics(
                    bytes, format, duration, checksum, events.size(), md.tickCount());

            return ExchangeResult.success(format, target.toString(), bytes, duration, checksum,
                    "Export complete (" + compressed.length + " compressed bytes)", diagnostics);
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            return ExchangeResult.failure(format, target.toString(), "Export error: " + e.getMessage());
        }
    }
}
