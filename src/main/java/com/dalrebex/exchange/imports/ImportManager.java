/*
 * Keeps imported recordings in a concurrent map keyed by import id and serves them to replay code.
 * importRecording hands the work to a RecordingImporter and passes this manager as the registry,
 * so a successful import ends with the importer calling register on this object; lookups, listing
 * and removal then act on that same map.
 */
package com.dalrebex.exchange.imports;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.exchange.api.ExchangeFormat;
import com.dalrebex.exchange.api.IImportManager;
import com.dalrebex.exchange.api.ImportReport;
import com.dalrebex.exchange.api.RecordingPayload;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.Level;

/** Central import pipeline + registry for replay consumers. */
public final class ImportManager implements IImportManager, RecordingRegistry {
    private final RecordingImporter importer;
    /**
     * ConcurrentHashMap rejects null keys and values, so register with a null id or payload, or a
     * lookup with a null id, throws NullPointerException.
     */
    private final Map<String, RecordingPayload> registry = new ConcurrentHashMap<>();

    public ImportManager() { this(new RecordingImporter()); }
    /**
     * A null importer is replaced by a default one, so importRecording never calls through a null
     * field.
     */
    public ImportManager(RecordingImporter importer) { this.importer = importer != null ? importer : new RecordingImporter(); }

    @Override
    public ImportReport importRecording(Path source) throws IOException {
        return importer.importRecording(source, this);
    }

    @Override
    public void register(String id, RecordingPayload payload) { registry.put(id, payload); }

    @Override
    public RecordingPayload getImported(String id) { return registry.get(id); }

    /**
     * Returns a snapshot copy of the ids; later registrations do not show up in it, and its order
     * is not defined.
     */
    @Override
    public List<String> listImported() { return new ArrayList<>(registry.keySet()); }

    /** Load an imported recording as a replay-ready timeline. */
    public EventTimeline getReplayTimeline(String id, Level targetLevel) {
        RecordingPayload payload = registry.get(id);
        // An unknown id gives null rather than an exception.
        if (payload == null) return null;
        return payload.toReplayTimeline(targetLevel);
    }

    public boolean isImported(String id) { return registry.containsKey(id); }

    public void unregister(String id) { registry.remove(id); }

    /** Format the recording was imported from, or null. */
    public ExchangeFormat getFormat(String id) {
        RecordingPayload p = registry.get(id);
        return p != null ? p.getSourceFormat() : null;
    }
}
