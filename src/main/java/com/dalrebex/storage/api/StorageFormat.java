package com.dalrebex.storage.api;

/**
 * Passed to serialize and writeRecording, and stored in StorageMetadata with the compression
 * choice.
 */
public enum StorageFormat {
    JSON,
    BINARY,
    COMPRESSED_ARCHIVE,
    SNAPSHOT_PACKAGE,
    REPLAY_PACKAGE
}
