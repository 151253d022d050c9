package com.dalrebex.storage.importing;

import com.dalrebex.storage.database.RecordingData;
import com.dalrebex.storage.database.StorageManager;
import com.dalrebex.storage.deserializer.EventDeserializer;
import com.dalrebex.storage.util.StorageUtil;

import java.io.IOException;
import java.nio.file.Path;

/** Handles importing previously-exported recordings from disk. */
public final class StorageImporter {

    private final StorageManager manager;

    public StorageImporter(StorageManager manager) {
        this.manager = manager;
    }

    /**
     * Import a recording from {@code file}. Falls back to recovery when the data cannot be
     * deserialized; throws {@link IOException} if that fails too.
     */
    public RecordingData importRecording(Path file) throws IOException {
        byte[] bytes = StorageUtil.readAllBytes(file);
        EventDeserializer deser = manager.getDeserializer();
        try {
            // Only an IOException triggers recovery from the same bytes. Other exceptions
            // propagate unchanged.
            return deser.deserialize(bytes);
        } catch (IOException e) {
            RecordingData recovered = deser.recover(bytes);
            // The database recover call happens only when recovery produced data. Otherwise the
            // original exception is rethrown.
            if (recovered != null) {
                manager.getDatabase().recover(file);
                return recovered;
            }
            throw e;
        }
    }
}
