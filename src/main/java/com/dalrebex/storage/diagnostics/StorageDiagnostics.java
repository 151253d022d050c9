/*
 * Measures storage figures for one recording: sizes, compression ratio, checksum and write/read
 * times. `measure` writes the recording as uncompressed binary to a temporary file and times that
 * write and a read-back. It then passes the returned metadata and the read time to `analyze` and
 * copies the result with the real file size. `analyze` can also be called on its own, and with
 * null metadata it falls back to an estimated size. The temporary file is deleted in every case,
 * including when writing or reading throws.
 */
package com.dalrebex.storage.diagnostics;

import com.dalrebex.storage.api.CompressionAlgorithm;
import com.dalrebex.storage.api.StorageFormat;
import com.dalrebex.storage.api.StorageMetadata;
import com.dalrebex.storage.database.RecordingData;
import com.dalrebex.storage.database.StorageManager;
import com.dalrebex.storage.validation.IntegrityValidator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Provides storage-layer diagnostics: encode/decode timings, sizes, compression ratio, checksum. */
public final class StorageDiagnostics {

    /**
     * A value of -1 in `fileSizeBytes` or `writeTimeMillis` means the figure was not measured.
     */
    public record DiagnosticsResult(
        String source,
        long fileSizeBytes,
        int eventCount,
        long uncompressedBytes,
        long storedBytes,
        double compressionRatio,
        long writeTimeMillis,
        long readTimeMillis,
        long checksum
    ) {
        @Override
        public String toString() {
            // Leaves out the uncompressed and stored byte counts. The ratio is formatted to three
            // decimals in the default locale, so the decimal separator can differ between
            // machines.
            return "DiagnosticsResult[source=" + source
                + ", events=" + eventCount
                + ", fileBytes=" + fileSizeBytes
                + ", ratio=" + String.format("%.3f", compressionRatio)
                + ", writeMs=" + writeTimeMillis
                + ", readMs=" + readTimeMillis
                + ", checksum=" + checksum + "]";
        }
    }

    /** Analyze a previously written or in-memory recording. */
    public DiagnosticsResult analyze(String source, RecordingData data, StorageMetadata meta,
                                      long readTimeMillis) {
        // Without metadata, the size comes from `estimate`, and `stored` below equals it, so the
        // ratio becomes exactly 1.0.
        long uncompressed = meta != null ? meta.uncompressedSize() : estimate(data);
        long stored       = meta != null ? meta.storedSize()       : uncompressed;
        // Stored size divided by uncompressed size, for example 500 / 1000 = 0.5. Zero or negative
        // sizes give 1.0 instead of dividing by zero.
        double ratio = uncompressed <= 0L ? 1.0 : (double) stored / uncompressed;
        // The checksum is computed from the in-memory data, not from any bytes on disk.
        long checksum = new IntegrityValidator().computeChecksum(data);
        return new DiagnosticsResult(
            source,
            -1L, // file size unknown without disk
            data.getEventCount(),
            uncompressed,
            stored,
            ratio,
            meta != null ? meta.writeTimeMillis() : -1L,
            readTimeMillis,
            checksum);
    }

    /** Measure end-to-end storage timings for a recording using a temporary file. */
    public DiagnosticsResult measure(RecordingData data, StorageManager manager) throws IOException {
        Path tmp = Files.createTempFile("rds-diag-", ".bin");
        try {
            // Wall-clock milliseconds, so a small recording can report 0 for either phase.
            long start = System.currentTimeMillis();
            StorageMetadata meta = manager.writeRecording(data, tmp,
                StorageFormat.BINARY, CompressionAlgorithm.NONE, 0);
            long writeMs = System.currentTimeMillis() - start;
            long fsize = Files.size(tmp);

            start = System.currentTimeMillis();
            // The loaded recording is discarded; only the time taken is kept.
            manager.readRecording(tmp);
            long readMs = System.currentTimeMillis() - start;

            // `analyze` reports the file size as -1, so it is replaced here with the size measured
            // after the write.
            return withFileSize(analyze(tmp.toString(), data, meta, readMs), fsize);
        } finally {
            // Runs after the return value has been built, so a delete failure still throws in
            // place of that result.
            Files.deleteIfExists(tmp);
        }
    }

    /**
     * For example, 10 events give 10 * 64 + 1024 = 1664 bytes. The `64L` makes the multiplication
     * long, so large event counts do not overflow int.
     */
    private long estimate(RecordingData data) {
        // Rough uncompressed size: ~64 bytes per event + header
        return data.getEventCount() * 64L + 1024L;
    }

    /**
     * Records are immutable, so changing one field means building a full copy.
     */
    private DiagnosticsResult withFileSize(DiagnosticsResult r, long fileSize) {
        return new DiagnosticsResult(r.source(), fileSize, r.eventCount(),
            r.uncompressedBytes(), r.storedBytes(), r.compressionRatio(),
            r.writeTimeMillis(), r.readTimeMillis(), r.checksum());
    }
}
