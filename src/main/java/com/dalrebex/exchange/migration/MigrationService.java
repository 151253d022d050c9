/*
 * Brings a payload's metadata up to the current schema version, replacing the payload's metadata
 * in place and returning a report of what it did.
 */
package com.dalrebex.exchange.migration;

import com.dalrebex.exchange.api.RecordingPayload;
import com.dalrebex.exchange.metadata.MetadataManager;
import com.dalrebex.exchange.metadata.MetadataSchema;
import com.dalrebex.exchange.metadata.RecordingMetadata;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Forward-compatible migration from older payload schemas to current. */
public final class MigrationService {
    public MigrationReport migrate(RecordingPayload payload) {
        RecordingMetadata md = payload.getMetadata();
        // A payload without metadata gets freshly built metadata, reported as a no-op at the
        // current version.
        if (md == null) {
            payload.setMetadata(MetadataManager.build(payload.getTimeline()));
            return MigrationReport.noOp(MetadataSchema.CURRENT_SCHEMA_VERSION);
        }
        int from = md.schemaVersion();
        int to = MetadataSchema.CURRENT_SCHEMA_VERSION;
        List<String> steps = new ArrayList<>();
        // A newer schema is left unchanged and only noted as a step; the report still says
        // success.
        if (from > to) {
            steps.add("Payload schema v" + from + " is newer than supported v" + to + "; attempting forward compatibility");
        } else if (from < to) {
            // For example, v0 becomes v1, with flag migrated-v0-to-v1 added to a copy of the
            // existing flags.
            Set<String> flags = new LinkedHashSet<>(md.compatibilityFlags());
            flags.add("migrated-v" + from + "-to-v" + to);
            md = md.withCompatibilityFlags(flags).withSchemaVersion(to);
            payload.setMetadata(md);
            steps.add("Migrated schema from v" + from + " to v" + to);
        } else {
            return MigrationReport.noOp(to);
        }
        return new MigrationReport(from, to, steps, true, "Migration complete");
    }
}
