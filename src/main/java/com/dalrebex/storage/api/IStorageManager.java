/*
 * Groups the storage parts, namely database, cache, compression, migration and validation, behind
 * one access point. writeRecording stores recording data at a path in the chosen format and
 * compression and returns metadata describing what was written, while readRecording loads
 * recording data back from a path.
 */
package com.dalrebex.storage.api;

import com.dalrebex.storage.cache.StorageCache;
import com.dalrebex.storage.compression.CompressionManager;
import com.dalrebex.storage.database.RecordingData;
import com.dalrebex.storage.migration.MigrationManager;
import com.dalrebex.storage.validation.IntegrityValidator;

import java.io.IOException;
import java.nio.file.Path;

public interface IStorageManager {
    IRecordingDatabase getDatabase();
    StorageCache getCache();
    CompressionManager getCompressionManager();
    MigrationManager getMigrationManager();
    IntegrityValidator getValidator();
    StorageMetadata writeRecording(RecordingData data, Path output, StorageFormat format,
                                   CompressionAlgorithm compression, int compressionLevel) throws IOException;
    RecordingData readRecording(Path input) throws IOException;
}
