/*
 * Writes a recording to a file and registers it in the manager's cache. The serializer first
 * encodes the payload, then builds metadata from that payload plus the version strings in the
 * recording header. It wraps metadata and payload into the final bytes before writing them.
 */
package com.dalrebex.storage.export;

import com.dalrebex.storage.api.CompressionAlgorithm;
import com.dalrebex.storage.api.StorageFormat;
import com.dalrebex.storage.api.StorageMetadata;
import com.dalrebex.storage.database.RecordingData;
import com.dalrebex.storage.database.StorageManager;
import com.dalrebex.storage.serializer.EventSerializer;
import com.dalrebex.storage.util.StorageUtil;

import java.io.IOException;
import java.nio.file.Path;

/** Handles exporting recordings to disk in various formats. */
public final class StorageExporter {

    /**
     * Supplies the serializer and the cache; both are fetched on every export call.
     */
    private final StorageManager manager;

    public StorageExporter(StorageManager manager) {
        this.manager = manager;
    }

    /**
     * Export {@code data} to {@code file} using the given format and compression.
     * Returns the metadata describing the written file.
     */
    public StorageMetadata export(RecordingData data, Path file,
                                   StorageFormat format, CompressionAlgorithm compression, int level)
            throws IOException {
        EventSerializer ser = manager.getSerializer();
        byte[] payload = ser.serialize(data, format, compression, level);
        String mc  = data.getHeader().minecraftVersion();
        String mod = data.getHeader().modVersion();
        // Metadata is derived from the finished payload, so it must be built after serialization
        // and before `wrap`, which needs it.
        StorageMetadata meta = ser.buildMetadata(payload, format, compression, level, mc, mod);
        byte[] full = ser.wrap(meta, payload);
        StorageUtil.writeAllBytes(file, full);
        // Reached only if the write succeeded, so a failed write leaves the cache unchanged. The
        // key is the path string, so exporting to the same path again replaces the entry.
        manager.getCache().put(file.toString(), data, meta);
        return meta;
    }

    /** Convenience overload without compression. */
    public StorageMetadata export(RecordingData data, Path file, StorageFormat format)
            throws IOException {
        // Uses no compression with level 0.
        return export(data, file, format, CompressionAlgorithm.NONE, 0);
    }
}
