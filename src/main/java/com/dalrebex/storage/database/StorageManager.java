/*
 * Wires one recording database with cache, compression, migration, validation, serialization,
 * export and import components, all created in the constructor. getInstance lazily creates an
 * instance with versions "unknown" and "1.0.0". initialize replaces the instance outright, and
 * references already obtained from the old one still point to its components. writeRecording backs
 * up the target through the database and then exports; readRecording imports and caches the result
 * under the path string.
 */
package com.dalrebex.storage.database;

import com.dalrebex.storage.api.CompressionAlgorithm;
import com.dalrebex.storage.api.IStorageManager;
import com.dalrebex.storage.api.StorageFormat;
import com.dalrebex.storage.api.StorageMetadata;
import com.dalrebex.storage.cache.StorageCache;
import com.dalrebex.storage.compression.CompressionManager;
import com.dalrebex.storage.deserializer.EventDeserializer;
import com.dalrebex.storage.export.StorageExporter;
import com.dalrebex.storage.importing.StorageImporter;
import com.dalrebex.storage.migration.MigrationManager;
import com.dalrebex.storage.serializer.EventSerializer;
import com.dalrebex.storage.validation.IntegrityValidator;

import java.io.IOException;
import java.nio.file.Path;

public final class StorageManager implements IStorageManager {
    /**
     * Read and written only inside static synchronized methods, which guards it with the class
     * lock.
     */
    private static StorageManager instance;

    private final RecordingDatabase database;
    private final StorageCache cache;
    private final CompressionManager compressionManager;
    private final MigrationManager migrationManager;
    private final IntegrityValidator validator;
    private final EventSerializer serializer;
    private final EventDeserializer deserializer;
    private final StorageExporter exporter;
    private final StorageImporter importer;
    private final String minecraftVersion;
    private final String modVersion;
    private StorageManager(String minecraftVersion, String modVersion) {
        this.minecraftVersion = minecraftVersion;
        this.modVersion = modVersion;
        this.database = new RecordingDatabase(minecraftVersion, modVersion);
        this.cache = new StorageCache(64);
        this.compressionManager = new CompressionManager();
        this.migrationManager = new MigrationManager();
        this.validator = new IntegrityValidator();
        this.serializer = new EventSerializer();
        this.deserializer = new EventDeserializer();
        // Exporter and importer get this manager after the database and codec components are
        // assigned.
        this.exporter = new StorageExporter(this);
        this.importer = new StorageImporter(this);
    }

    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager("unknown", "1.0.0");
        }
        return instance;
    }
    public static synchronized void initialize(String minecraftVersion, String modVersion) {
        // The previous instance, with its database and sessions, can no longer be reached through
        // getInstance.
        instance = new StorageManager(minecraftVersion, modVersion);
    }
    @Override
    public RecordingDatabase getDatabase() {
        return database;
    }
    @Override
    public StorageCache getCache() {
        return cache;
    }
    @Override
    public CompressionManager getCompressionManager() {
        return compressionManager;
    }
    @Override
    public MigrationManager getMigrationManager() {
        return migrationManager;
    }

    @Override
    public IntegrityValidator getValidator() {
        return validator;
    }
    public EventSerializer getSerializer() {
        return serializer;
    }

    public EventDeserializer getDeserializer() {
        return deserializer;
    }

    @Override
    public StorageMetadata writeRecording(RecordingData data, Path file, StorageFormat format, CompressionAlgorithm compression, int level) throws IOException {
        // A failed backup does not throw; it marks the database corrupt, and the export still
        // runs.
        database.backup(file);
        return exporter.export(data, file, format, compression, level);
    }
    @Override
    public RecordingData readRecording(Path file) throws IOException {
        RecordingData data = importer.importRecording(file);
        // Cached only after a successful import, keyed by file.toString(), so one file reached by
        // different path strings gets separate entries.
        cache.put(file.toString(), data);
        return data;
    }
    public StorageExporter getExporter() {
        return exporter;
    }
    public StorageImporter getImporter() {
        return importer;
    }
    public String getMinecraftVersion() {
        return minecraftVersion;
    }
    public String getModVersion() {
        return modVersion;
    }
}
