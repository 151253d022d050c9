/*
 * Describes a recording store with an active session, conversion of its contents into recording
 * data, a read-only switch, and file-based integrity, recovery and backup operations.
 */
package com.dalrebex.storage.api;

import com.dalrebex.storage.database.RecordingData;
import com.dalrebex.storage.database.RecordingSession;

import java.nio.file.Path;

public interface IRecordingDatabase {
    RecordingSession createSession(String name, String dimension);
    RecordingSession getActiveSession();
    void closeSession();
    RecordingData buildData();
    void setReadOnly(boolean readOnly);
    boolean isReadOnly();
    void recover(Path file);
    boolean verifyIntegrity();
    void backup(Path file);
}
