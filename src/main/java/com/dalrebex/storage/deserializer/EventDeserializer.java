/*
 * Turns stored recording bytes back into a RecordingData. deserialize reads a header through
 * StorageUtil, treats every remaining byte as the payload, decompresses it when needed, and then
 * hands it to the JSON importer or the strict binary parser. recover follows the same path but
 * returns null or partial data instead of throwing. The binary payload is a fixed run of sections:
 * version, header fields, events, four index maps, snapshots, bookmarks, replay metadata and
 * analysis reports. Each reader must therefore be called in exactly that order to stay aligned
 * with the stream. Events from either format are rebuilt with id 0, then added and indexed under
 * the recording's dimension.
 */
package com.dalrebex.storage.deserializer;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.storage.api.CompressionAlgorithm;
import com.dalrebex.storage.api.RecordingHeader;
import com.dalrebex.storage.api.StorageFormat;
import com.dalrebex.storage.api.StorageMetadata;
import com.dalrebex.storage.compression.CompressionManager;
import com.dalrebex.storage.database.RecordingData;
import com.dalrebex.storage.serializer.EventSerializer;
import com.dalrebex.storage.util.SimpleJson;
import com.dalrebex.storage.util.StorageUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Deserializes recordings from the versioned binary format back into
 * {@link RecordingData}, and imports recordings from JSON.
 */
public final class EventDeserializer {

    /** Read a stored recording file. Throws on corruption. */
    public RecordingData deserialize(byte[] fileBytes) throws IOException {
        // The ByteArrayInputStream is kept in its own variable so that its available() can report
        // how many bytes are left once the header has been consumed through the wrapping stream.
        ByteArrayInputStream bais = new ByteArrayInputStream(fileBytes);
        try (DataInputStream in = new DataInputStream(bais)) {
            StorageMetadata meta = StorageUtil.readHeader(in);
            // For a byte-array stream, available() is the exact remaining count, so the payload is
            // everything after the header and readFully cannot hit end of stream. An empty payload
            // yields a zero-length array.
            byte[] payload = new byte[bais.available()];
            in.readFully(payload);
            return deserializePayload(meta, payload);
        }
    }

    /**
     * Decompression comes before the format check, so a compressed JSON export is inflated first.
     * A null dimension override keeps whatever dimension the JSON header names.
     */
    private RecordingData deserializePayload(StorageMetadata meta, byte[] payload) throws IOException {
        byte[] bytes = payload;
        if (meta.compression() != CompressionAlgorithm.NONE) {
            bytes = new CompressionManager().decompress(bytes, meta.compression());
        }
        // Only JSON is decoded as UTF-8 text; every other format value goes to the binary parser.
        if (meta.format() == StorageFormat.JSON) {
            String json = new String(bytes, StandardCharsets.UTF_8);
            return fromJsonString(json, null);
        }
        return fromBinaryPayload(bytes);
    }

    /** Lenient read: returns null on hard corruption. */
    public RecordingData recover(byte[] fileBytes) {
        // Any IOException raised while reading the header, or thrown by the JSON importer, reaches
        // the outer catch and becomes a null result.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(fileBytes);
            StorageMetadata meta;
            byte[] payload;
            try (DataInputStream in = new DataInputStream(bais)) {
                meta = StorageUtil.readHeader(in);
                payload = new byte[bais.available()];
                in.readFully(payload);
            }
            // A payload that fails to decompress gives nothing worth salvaging, so the method
            // returns null rather than attempting a partial read.
            if (meta.compression() != CompressionAlgorithm.NONE) {
                try {
                    payload = new CompressionManager().decompress(payload, meta.compression());
                } catch (IOException e) {
                    return null;
                }
            }
            if (meta.format() == StorageFormat.JSON) {
                return fromJsonString(new String(payload, StandardCharsets.UTF_8), null);
            }
            return recoverBinaryPayload(payload);
        } catch (IOException e) {
            return null;
        }
    }

    /** Parse an uncompressed binary payload. */
    public RecordingData fromBinaryPayload(byte[] payload) throws IOException {
        // This is the strict path: any short read or bad length throws, and no partial
        // RecordingData is returned.
        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
        try (DataInputStream in = new DataInputStream(bais)) {
            int version = in.readInt();
            // Only an exact match with the writer's current payload version is accepted.
            if (version != EventSerializer.PAYLOAD_VERSION) {
                throw new IOException("Unsupported payload version: " + version);
            }
            RecordingHeader header = readHeaderFields(in);
            RecordingData data = new RecordingData(header);

            // The loop count is read from the stream, not from the header's eventCount. A negative
            // count reads no events, and a count larger than the data ends in an EOFException from
            // readEvent.
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                RedstoneEvent e = readEvent(in);
                data.addEvent(e);
                // Every event is indexed under the header's dimension, because the binary event
                // record stores no dimension of its own.
                data.indexEvent(e, header.dimension());
            }
            // Index maps (rebuilt anyway by indexEvent, but read to keep stream in sync).
            readIntIndex(in);
            readStringIndex(in);
            readStringIndex(in);
            readStringIndex(in);
            // The index maps above are discarded. The sections after them are stored into data, in
            // the same order the writer emits them.
            readSnapshots(in, data);
            readBookmarks(in, data);
            readStringMap(in, data);
            readStringList(in, data);
            return data;
        }
    }

    // ============================================================
    // Recovery
    // ============================================================

    /** Salvage what is possible from a corrupted or truncated payload. */
    private RecordingData recoverBinaryPayload(byte[] payload) {
        // Failure handling is layered here: a wrong version returns null, an unreadable version or
        // header returns a placeholder recording, and later damage keeps everything read before
        // it.
        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
        DataInputStream in = new DataInputStream(bais);
        try {
            int version = in.readInt();
            if (version != EventSerializer.PAYLOAD_VERSION) return null;
            RecordingHeader header = readHeaderFields(in);
            RecordingData data = new RecordingData(header);
            int n;
            try {
                // A payload that ends right after the header still yields a header-only recording.
                n = in.readInt();
            } catch (IOException e) {
                return data; // header only
            }
            // The first event that fails to read ends the loop, and every event read before it is
            // kept.
            for (int i = 0; i < n; i++) {
                try {
                    RedstoneEvent e = readEvent(in);
                    data.addEvent(e);
                    data.indexEvent(e, header.dimension());
                } catch (EOFException eof) {
                    break; // partial event — keep what we have
                } catch (IOException ex) {
                    break;
                }
            }
            // The trailing sections are attempted only when all n events were read. If 3 of 5
            // events were read, the stream position is unreliable, so snapshots and the other
            // sections are skipped.
            if (data.getEventCount() == n) {
                try {
                    // These sections are read in stream order, so a failure partway through keeps
                    // any sections already stored and drops the rest.
                    readIntIndex(in); readStringIndex(in); readStringIndex(in); readStringIndex(in);
                    readSnapshots(in, data); readBookmarks(in, data); readStringMap(in, data); readStringList(in, data);
                } catch (IOException ex) {
                    // a later section is damaged: keep what was read
                }
            }
            return data;
        } catch (IOException e) {
            // Reached when even the version int or the header fields cannot be read, for example
            // when the payload is under four bytes. The result is an empty recording with a
            // placeholder header stamped with the current time.
            RecordingHeader h = new RecordingHeader("recovered", "unknown", 0, 0, 0,
                    System.currentTimeMillis(), 0L, 0, "unknown", "recovered");
            return new RecordingData(h);
        }
    }

    /** Import a recording from a human-readable JSON export. */
    @SuppressWarnings("unchecked")
    public RecordingData fromJsonString(String json, String dimensionOverride) throws IOException {
        // The header object is required. Its missing string fields fall back to defaults and its
        // missing numeric fields to 0 through str, intVal and longVal.
        Map<String, Object> root = SimpleJson.parseObject(json);
        if (!(root.get("header") instanceof Map)) throw new IOException("Missing header object");
        Map<String, Object> h = (Map<String, Object>) root.get("header");
        String name = str(h.get("name"), "recording");
        // When an override is given, it replaces the stored dimension both in the header and for
        // every indexed event.
        String dimension = dimensionOverride != null ? dimensionOverride
                : str(h.get("dimension"), "unknown");
        int startTick = intVal(h.get("startTick"));
        int endTick = intVal(h.get("endTick"));
        int totalTicks = intVal(h.get("totalTicks"));
        long created = longVal(h.get("createdEpochMillis"));
        long duration = longVal(h.get("durationMillis"));
        // eventCount is copied as stored and is not checked against the length of the events
        // array.
        int eventCount = intVal(h.get("eventCount"));
        String mc = str(h.get("minecraftVersion"), "unknown");
        String mod = str(h.get("modVersion"), "unknown");

        RecordingHeader header = new RecordingHeader(name, dimension, startTick, endTick,
                totalTicks, created, duration, eventCount, mc, mod);
        RecordingData data = new RecordingData(header);

        // An absent events key leaves the recording with no events. Each element is cast to a map.
        List<Object> events = (List<Object>) root.get("events");
        if (events != null) {
            for (Object o : events) {
                Map<String, Object> e = (Map<String, Object>) o;
                RedstoneEvent ev = buildEventFromJson(e);
                data.addEvent(ev);
                data.indexEvent(ev, dimension);
            }
        }
        // These optional sections are each skipped when their key is missing or has the wrong JSON
        // type.
        readJsonSnapshots(root, data);
        readJsonBookmarks(root, data);
        readJsonStringMap(root, "replayMetadata", data);
        readJsonStringList(root, "analysisReports", data);
        return data;
    }

    /**
     * Mirrors readEvent for JSON. subOrder, eventId and timestamp are parsed but discarded, and
     * the event is created with id 0.
     */
    @SuppressWarnings("unchecked")
    private RedstoneEvent buildEventFromJson(Map<String, Object> e) {
        int tick = intVal(e.get("tick"));
        intVal(e.get("subOrder"));
        String typeName = str(e.get("type"), "REDSTONE_EVENT");
        RedstoneEvent.EventType type;
        try {
            // A type name that is not an enum constant falls back to REDSTONE_EVENT rather than
            // failing the import.
            type = RedstoneEvent.EventType.valueOf(typeName);
        } catch (IllegalArgumentException ex) {
            type = RedstoneEvent.EventType.REDSTONE_EVENT;
        }
        int x = intVal(e.get("x"));
        int y = intVal(e.get("y"));
        int z = intVal(e.get("z"));
        BlockPos pos = new BlockPos(x, y, z);
        String desc = str(e.get("description"), "");
        longVal(e.get("eventId"));
        longVal(e.get("timestamp"));
        long parent = longVal(e.get("parentEventId"));
        // A missing correlationId stays null, because its default is null.
        String corr = str(e.get("correlationId"), null);

        // Reconstruct through the record constructor; the stored eventId and
        // timestamp are not carried over.
        RedstoneEvent event = new RedstoneEvent(0L, tick, type, pos, null, null, null,
                desc, parent, corr);
        // Metadata values are copied as the parser produced them. A non-object metadata value is
        // ignored.
        Object metaObj = e.get("metadata");
        if (metaObj instanceof Map) {
            for (Map.Entry<String, Object> me : ((Map<String, Object>) metaObj).entrySet()) {
                event.metadata().put(me.getKey(), me.getValue());
            }
        }
        return event;
    }

    // ============================================================
    // Binary read helpers
    // ============================================================

    private RecordingHeader readHeaderFields(DataInputStream in) throws IOException {
        // Fields are read in the fixed order the binary header uses; changing this order misaligns
        // every later read.
        String name = in.readUTF();
        String dimension = in.readUTF();
        int startTick = in.readInt();
        int endTick = in.readInt();
        int totalTicks = in.readInt();
        long created = in.readLong();
        long duration = in.readLong();
        int eventCount = in.readInt();
        String mc = in.readUTF();
        String mod = in.readUTF();
        return new RecordingHeader(name, dimension, startTick, endTick, totalTicks,
                created, duration, eventCount, mc, mod);
    }

    private RedstoneEvent readEvent(DataInputStream in) throws IOException {
        int tick = in.readInt();
        in.readInt(); // sub-order, not restored
        // The type is stored as an enum ordinal. Reordering EventType therefore changes the
        // meaning of saved files.
        int typeOrd = in.readInt();
        int x = in.readInt();
        int y = in.readInt();
        int z = in.readInt();
        BlockPos pos = new BlockPos(x, y, z);
        String desc = readNullableUtf(in);
        in.readLong(); // event id, not restored
        in.readLong(); // timestamp, not restored
        long parent = in.readLong();
        String corr = readNullableUtf(in);
        // Metadata is read before the event is built, because it comes last in the stream record.
        Map<String, Object> meta = readMetadata(in);

        RedstoneEvent.EventType[] values = RedstoneEvent.EventType.values();
        // An ordinal out of range, such as -1 or values.length, maps to REDSTONE_EVENT instead of
        // throwing.
        RedstoneEvent.EventType type = (typeOrd >= 0 && typeOrd < values.length)
                ? values[typeOrd] : RedstoneEvent.EventType.REDSTONE_EVENT;

        RedstoneEvent event = new RedstoneEvent(0L, tick, type, pos, null, null, null,
                desc, parent, corr);
        event.metadata().putAll(meta);
        return event;
    }

    /**
     * The map size is not bounded, but each id list length passes through checkedLength before a
     * list is sized from it.
     */
    private Map<Integer, List<Long>> readIntIndex(DataInputStream in) throws IOException {
        int size = in.readInt();
        Map<Integer, List<Long>> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int key = in.readInt();
            // For example, with 40 bytes remaining and 8 bytes per long, a count of 6 exceeds 40 /
            // 8 = 5 and throws.
            int n = checkedLength(in, in.readInt(), Long.BYTES);
            List<Long> ids = new ArrayList<>(n);
            for (int j = 0; j < n; j++) ids.add(in.readLong());
            map.put(key, ids);
        }
        return map;
    }

    /**
     * This has the same layout as readIntIndex, except that keys are modified-UTF strings.
     */
    private Map<String, List<Long>> readStringIndex(DataInputStream in) throws IOException {
        int size = in.readInt();
        Map<String, List<Long>> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String key = in.readUTF();
            int n = checkedLength(in, in.readInt(), Long.BYTES);
            List<Long> ids = new ArrayList<>(n);
            for (int j = 0; j < n; j++) ids.add(in.readLong());
            map.put(key, ids);
        }
        return map;
    }

    private void readSnapshots(DataInputStream in, RecordingData data) throws IOException {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            int tick = in.readInt();
            // An element size of 1 means the snapshot length cannot exceed the remaining bytes.
            int len = checkedLength(in, in.readInt(), 1);
            byte[] b = new byte[len];
            in.readFully(b);
            data.putSnapshot(tick, b);
        }
    }

    /**
     * Each bookmark is a tick followed by a UTF label. The count is not bounds-checked, so a bad
     * count fails on the reads that follow it.
     */
    private void readBookmarks(DataInputStream in, RecordingData data) throws IOException {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            int tick = in.readInt();
            String label = in.readUTF();
            data.putBookmark(tick, label);
        }
    }

    /**
     * Keys and values are both written with writeUTF, so each is read back as modified UTF-8 with
     * a length prefix.
     */
    private void readStringMap(DataInputStream in, RecordingData data) throws IOException {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String k = in.readUTF();
            String v = in.readUTF();
            data.putReplayMeta(k, v);
        }
    }

    private void readStringList(DataInputStream in, RecordingData data) throws IOException {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            // Reports use a raw int length and UTF-8 bytes rather than readUTF, so they are not
            // bound by readUTF's 65535-byte limit.
            byte[] b = new byte[checkedLength(in, in.readInt(), 1)];
            in.readFully(b);
            data.addAnalysisReport(new String(b, StandardCharsets.UTF_8));
        }
    }

    /**
     * Each entry is a UTF key, a tag byte and a value whose encoding depends on the tag. An
     * unknown tag maps to null without reading any value bytes.
     */
    private Map<String, Object> readMetadata(DataInputStream in) throws IOException {
        int n = in.readInt();
        Map<String, Object> meta = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = in.readUTF();
            int type = in.readByte();
            Object value = switch (type) {
                case EventSerializer.META_NULL -> null;
                case EventSerializer.META_STRING -> in.readUTF();
                case EventSerializer.META_INT -> in.readInt();
                case EventSerializer.META_LONG -> in.readLong();
                case EventSerializer.META_DOUBLE -> in.readDouble();
                case EventSerializer.META_BOOL -> in.readBoolean();
                default -> null;
            };
            meta.put(key, value);
        }
        return meta;
    }

    /**
     * A boolean flag precedes the string, and a false flag means null with nothing further to
     * read.
     */
    private String readNullableUtf(DataInputStream in) throws IOException {
        boolean present = in.readBoolean();
        return present ? in.readUTF() : null;
    }

    /**
     * The check divides the remaining byte count instead of multiplying n, so a huge n cannot
     * overflow before the comparison. Negative counts are rejected as well.
     */
    private static int checkedLength(DataInputStream in, int n, int elementSize) throws IOException {
        if (n < 0 || n > in.available() / elementSize) {
            throw new IOException("Invalid length in payload: " + n);
        }
        return n;
    }

    // ============================================================
    // JSON read helpers
    // ============================================================

    @SuppressWarnings("unchecked")
    private void readJsonSnapshots(Map<String, Object> root, RecordingData data) {
        // Snapshot keys are ticks written as strings, and values are Base64 text. Non-string
        // values are skipped, and a non-numeric key throws NumberFormatException.
        Object o = root.get("snapshots");
        if (!(o instanceof Map)) return;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
            if (e.getValue() instanceof String s) {
                data.putSnapshot(Integer.parseInt(e.getKey()), Base64.getDecoder().decode(s));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void readJsonBookmarks(Map<String, Object> root, RecordingData data) {
        // Bookmark keys are tick strings parsed with Integer.parseInt. Entries whose label is not
        // a string are skipped.
        Object o = root.get("bookmarks");
        if (!(o instanceof Map)) return;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
            if (e.getValue() instanceof String s) {
                data.putBookmark(Integer.parseInt(e.getKey()), s);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void readJsonStringMap(Map<String, Object> root, String name, RecordingData data) {
        // Only string values are kept, so a numeric or object value under this key is dropped.
        Object o = root.get(name);
        if (!(o instanceof Map)) return;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
            if (e.getValue() instanceof String s) {
                data.putReplayMeta(e.getKey(), s);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void readJsonStringList(Map<String, Object> root, String name, RecordingData data) {
        // Non-string list items are skipped, and a missing or non-list value leaves the reports
        // empty.
        Object o = root.get(name);
        if (!(o instanceof List)) return;
        for (Object item : (List<Object>) o) {
            if (item instanceof String s) {
                data.addAnalysisReport(s);
            }
        }
    }

    /**
     * Any non-null value is converted with toString, so a parsed number 5 becomes "5".
     */
    private static String str(Object o, String def) {
        return o == null ? def : o.toString();
    }

    /**
     * Numbers are truncated with intValue, so 3.9 becomes 3. Numeric strings are parsed, while
     * unparsable strings, null and other types all give 0.
     */
    private static int intVal(Object o) {
        if (o instanceof Number n) return n.intValue();
        if (o instanceof String s) {
            try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
        }
        return 0;
    }

    /**
     * Behaves like intVal but with long precision, so millisecond timestamps above the int range
     * survive.
     */
    private static long longVal(Object o) {
        if (o instanceof Number n) return n.longValue();
        if (o instanceof String s) {
            try { return Long.parseLong(s); } catch (NumberFormatException e) { return 0L; }
        }
        return 0L;
    }
}
