/*
 * Turns recording data into bytes or JSON text, with a general form taking a storage format,
 * compression algorithm and level.
 */
package com.dalrebex.storage.api;

import com.dalrebex.storage.database.RecordingData;

import java.io.IOException;

public interface IEventSerializer {
    byte[] serializeBinary(RecordingData data) throws IOException;
    String serializeJson(RecordingData data) throws IOException;
    byte[] serialize(RecordingData data, StorageFormat format, CompressionAlgorithm compression, int compressionLevel) throws IOException;
}
