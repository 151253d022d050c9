package com.dalrebex.storage.migration;

import com.dalrebex.storage.database.RecordingData;

/**
 * Migration step that knows how to upgrade {@link RecordingData} from {@link #fromVersion()}
 * to {@link #toVersion()}.
 */
public interface MigrationStep {
    /**
     * Must be less than toVersion; MigrationManager.register rejects anything else.
     */
    int fromVersion();
    int toVersion();
    RecordingData migrate(RecordingData input);
}
