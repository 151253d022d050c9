/*
 * Runs one recording file through format detection, deserialization, event validation, schema
 * migration and checksum verification, then stores it in the given registry under a new id.
 * Validation runs on the payload as deserialized, before migration can replace its metadata, while
 * the checksum check runs on the migrated payload. Problems found along the way become warnings or
 * clear the compatible flag instead of stopping the import; only I/O failures from reading the
 * file escape.
 */
package com.dalrebex.exchange.imports;

import com.dalrebex.exchange.api.ExchangeFormat;
import com.dalrebex.exchange.api.ImportReport;
import com.dalrebex.exchange.api.RecordingPayload;
import com.dalrebex.exchange.export.FormatRegistry;
import com.dalrebex.exchange.formats.FormatHandler;
import com.dalrebex.exchange.metadata.MetadataSchema;
import com.dalrebex.exchange.migration.MigrationReport;
import com.dalrebex.exchange.migration.MigrationService;
import com.dalrebex.exchange.util.ExchangeUtil;
import com.dalrebex.exchange.validation.ChecksumValidator;
import com.dalrebex.exchange.validation.ValidationReport;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Imports external recordings into the replay pipeline. */
public final class RecordingImporter {
    private final ChecksumValidator validator;
    private final MigrationService migration;

    public RecordingImporter() { this(new ChecksumValidator(), new MigrationService()); }
    public RecordingImporter(ChecksumValidator validator, MigrationService migration) {
        // Null collaborators are replaced with defaults, so both fields are always set.
        this.validator = validator != null ? validator : new ChecksumValidator();
        this.migration = migration != null ? migration : new MigrationService();
    }

    /** Full pipeline: detect → deserialize → validate → migrate → integrity → register. */
    public ImportReport importRecording(Path source, RecordingRegistry registry) throws IOException {
        ExchangeFormat detected = FormatRegistry.detectFormat(source);
        FormatHandler handler = FormatRegistry.get(detected);
        // An IOException while reading propagates, and nothing is registered.
        RecordingPayload payload = handler.deserialize(source);

        // 1) Structural validation
        ValidationReport validation = validator.validate(payload.getTimeline().getEvents(), payload.getMetadata());
        List<String> warnings = new ArrayList<>();

        // 2) Version compatibility
        int schema = payload.getMetadata() == null ? 0 : payload.getMetadata().schemaVersion();
        // With CURRENT_SCHEMA_VERSION at 1, a payload declaring v2 gets this warning; the
        // migration report records a matching step for the same case.
        if (schema > MetadataSchema.CURRENT_SCHEMA_VERSION) {
            warnings.add("Payload schema v" + schema + " is newer than supported v" +
                    MetadataSchema.CURRENT_SCHEMA_VERSION + "; forward compatibility attempted");
        }

        // 3) Migration
        MigrationReport migReport = migration.migrate(payload);

        // 4) Integrity verification
        boolean integrity = true;
        // The check only runs when the metadata carries an events.json checksum, otherwise
        // integrity stays true; the events are re-serialized to JSON and handed to the validator
        // with that stored checksum.
        if (payload.getMetadata() != null && payload.getMetadata().checksums().containsKey("events.json")) {
            String json = ExchangeUtil.eventsToJson(payload.getTimeline().getEvents());
            integrity = validator.verify(json, payload.getMetadata().checksums().get("events.json"));
            if (!integrity) warnings.add("Integrity check failed: event checksum mismatch");
        }

        // 5) Register for replay
        String id = (payload.getMetadata() != null && payload.getMetadata().worldId() != null
                ? payload.getMetadata().worldId() : "rec") + "@" + System.nanoTime();
        // The id is the world id, or "rec" when the metadata or its world id is null, joined to
        // System.nanoTime with "@", so importing the same file twice registers two separate
        // entries.
        registry.register(id, payload);

        // Only structural validity and the checksum decide compatibility; a newer-schema warning
        // alone never makes an import incompatible.
        boolean compatible = validation.valid() && integrity;
        String summary = compatible ? "Recording ready for replay" : "Imported with warnings";
        return new ImportReport(compatible, detected, payload.getMetadata(), migReport, validation,
                warnings, id, compatible, summary);
    }
}
