package com.dalrebex.storage.migration;

import com.dalrebex.storage.database.RecordingData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/** Coordinates chained migrations for storage data formats. */
public final class MigrationManager {

    private final List<MigrationStep> steps = new ArrayList<>();

    /** Register a migration step; steps are kept sorted by fromVersion. */
    public void register(MigrationStep step) {
        Objects.requireNonNull(step, "step");
        // Requiring from < to means each applied step strictly raises the version, so the loop in
        // migrate always ends.
        if (step.fromVersion() >= step.toVersion()) {
            throw new IllegalArgumentException("fromVersion must be less than toVersion");
        }
        steps.add(step);
        // The sort is stable, so steps sharing a fromVersion stay in registration order, and
        // migrate uses the first one.
        steps.sort(Comparator.comparingInt(MigrationStep::fromVersion));
    }

    public List<MigrationStep> getSteps() { return new ArrayList<>(steps); }

    public int latestVersion() {
        // Returns 0 when no steps are registered.
        int latest = 0;
        for (MigrationStep s : steps) {
            if (s.toVersion() > latest) latest = s.toVersion();
        }
        return latest;
    }

    /** Apply chained migrations for as long as a step matches the current version. */
    public VersionedData migrate(VersionedData input) {
        VersionedData current = input;
        boolean progressed;
        // With steps 1→2 and 2→4, version 1 goes to 2, then to 4, and stops there. A version no
        // step matches is returned unchanged.
        do {
            progressed = false;
            for (MigrationStep step : steps) {
                if (step.fromVersion() == current.getVersion()) {
                    RecordingData migrated = step.migrate(current.getData());
                    current = new VersionedData(migrated, step.toVersion());
                    progressed = true;
                    break;
                }
            }
        } while (progressed);
        return current;
    }

    /** Convenience: migrate raw {@link RecordingData} with a known starting version. */
    public RecordingData migrate(RecordingData data, int fromVersion) {
        return migrate(new VersionedData(data, fromVersion)).getData();
    }
}
