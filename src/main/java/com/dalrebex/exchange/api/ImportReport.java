/*
 * Immutable outcome of one import, combining metadata, migration and validation reports, warnings
 * and the recording id with a ready flag and a message.
 */
package com.dalrebex.exchange.api;

import com.dalrebex.exchange.metadata.RecordingMetadata;
import com.dalrebex.exchange.migration.MigrationReport;
import com.dalrebex.exchange.validation.ValidationReport;

import java.util.List;

/**
 * Report for import operations.
 */
public record ImportReport(
        boolean success,
        ExchangeFormat format,
        RecordingMetadata metadata,
        MigrationReport migration,
        ValidationReport validation,
        List<String> warnings,
        String recordingId,
        boolean ready,
        String message
) {
    public static ImportReport ready(
            ExchangeFormat format,
            RecordingMetadata metadata,
            MigrationReport migration,
            ValidationReport validation,
            List<String> warnings,
            String recordingId) {
        return new ImportReport(true, format, metadata, migration, validation, warnings, recordingId, true,
                "Recording ready for replay");
    }

    /**
     * A failed report sets both success and ready to false, leaves metadata, migration and
     * validation null and uses an empty warnings list, so callers must check success before
     * reading those reports.
     */
    public static ImportReport failed(ExchangeFormat format, String recordingId, String message) {
        return new ImportReport(false, format, null, null, null, List.of(), recordingId, false, message);
    }
}
