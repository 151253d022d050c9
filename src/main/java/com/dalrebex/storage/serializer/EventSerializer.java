/*
 * Turns a RecordingData into either a binary payload written with DataOutputStream or a JSON
 * document. Both forms write the same sections in the same order: the payload version, the header,
 * events, the tick index, the node, chunk and machine indexes, snapshots, bookmarks, replay
 * metadata and analysis reports. serialize picks the encoding from the StorageFormat and runs the
 * bytes through CompressionManager unless compression is null or NONE. buildMetadata computes a
 * CRC32 over whatever bytes it is given, and wrap puts StorageUtil's header in front of a payload.
 * To make the checksum describe the framed bytes, pass the same array to buildMetadata and to
 * wrap. fromJsonString hands parsing back to EventDeserializer.
 */
package com.dalrebex.storage.serializer;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.storage.api.CompressionAlgorithm;
import com.dalrebex.storage.api.IEventSerializer;
import com.dalrebex.storage.api.RecordingHeader;
import com.dalrebex.storage.api.StorageFormat;
import com.dalrebex.storage.api.StorageMetadata;
import com.dalrebex.storage.compression.CompressionManager;
import com.dalrebex.storage.database.RecordingData;
import com.dalrebex.storage.deserializer.EventDeserializer;
import com.dalrebex.storage.util.JsonWriter;
import com.dalrebex.storage.util.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Serializes {@link RecordingData} into a binary or JSON payload. Produces
 * payload bytes (optionally prefixed by metadata via {@link #wrap}).
 */
public final class EventSerializer implements IEventSerializer {

    /**
     * Binary payload format version. Version 1 contains RecordingHeader fields,
     * events, all indexes, snapshots, bookmarks, replay metadata and analysis reports.
     */
    public static final int PAYLOAD_VERSION = 1;

    /**
     * One-byte type tags written ahead of each event metadata value in the binary form. Changing a
     * number changes how payloads already written with the old numbers are interpreted.
     */
    public static final int META_NULL = 0;
    public static final int META_STRING = 1;
    public static final int META_INT = 2;
    public static final int META_LONG = 3;
    public static final int META_DOUBLE = 4;
    public static final int META_BOOL = 5;

    // ---- Binary --------------------------------------------------------

    @Override
    public byte[] serializeBinary(RecordingData data) throws IOException {
        // The byte buffer outlives the DataOutputStream, so its contents can still be read once
        // the try block has closed and flushed the stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(baos)) {
            // The version comes first, and the sections after it carry no tags or separators, only
            // counts. Reordering, adding or removing any write below shifts every later field for
            // a reader.
            out.writeInt(PAYLOAD_VERSION);
            writeHeaderFields(out, data);
            // events
            writeEvents(out, data.getEvents());
            // tick index
            writeIndex(out, data.getTickIndex());
            // node index
            writeStringIndex(out, data.getNodeIndex());
            // chunk index
            writeStringIndex(out, data.getChunkIndex());
            // machine index
            writeStringIndex(out, data.getMachineIndex());
            // snapshots
            writeSnapshots(out, data.getSnapshots());
            // bookmarks
            writeBookmarks(out, data.getBookmarks());
            // replay metadata
            writeStringMap(out, data.getReplayMetadata());
            // analysis reports
            writeStringList(out, data.getAnalysisReports());
        }
        // Read only after the try-with-resources has closed the stream, so every written byte is
        // in the buffer.
        return baos.toByteArray();
    }

    /**
     * Serialize a recording into a JSON string.
     */
    @Override
    public String serializeJson(RecordingData data) throws IOException {
        StringWriter sw = new StringWriter();
        // Closing the JsonWriter in try-with-resources ends the writer before the StringWriter's
        // text is taken.
        try (JsonWriter w = new JsonWriter(sw)) {
            w.beginObject();
            // A fixed marker string so a JSON recording can be recognised apart from other JSON.
            w.name("format").value("redstone-debugger-recording");
            w.name("payloadVersion").value(PAYLOAD_VERSION);
            writeJsonHeader(w, data);
            writeJsonEvents(w, data.getEvents());
            writeJsonIndex(w, "tickIndex", data.getTickIndex());
            writeJsonStringIndex(w, "nodeIndex", data.getNodeIndex());
            writeJsonStringIndex(w, "chunkIndex", data.getChunkIndex());
            writeJsonStringIndex(w, "machineIndex", data.getMachineIndex());
            writeJsonSnapshots(w, data.getSnapshots());
            writeJsonBookmarks(w, data.getBookmarks());
            writeJsonStringMap(w, "replayMetadata", data.getReplayMetadata());
            writeJsonStringList(w, "analysisReports", data.getAnalysisReports());
            w.endObject();
        }
        return sw.toString();
    }

    // ---- High-level serialize ------------------------------------------

    /**
     * Serialize a recording into payload bytes of the given format, compressed
     * unless no compression is requested.
     */
    @Override
    public byte[] serialize(RecordingData data, StorageFormat format,
                            CompressionAlgorithm compression, int level) throws IOException {
        byte[] inner;
        switch (format) {
            // JSON is turned into UTF-8 bytes so it can be compressed and framed the same way as
            // binary.
            case JSON -> inner = serializeJson(data).getBytes(StandardCharsets.UTF_8);
            // The listed formats and the default branch all produce the same binary payload, so
            // any other StorageFormat constant also falls back to binary.
            case BINARY, COMPRESSED_ARCHIVE, SNAPSHOT_PACKAGE, REPLAY_PACKAGE ->
                    inner = serializeBinary(data);
            default -> inner = serializeBinary(data);
        }

        // A null algorithm is treated the same as NONE, and in both cases level is ignored.
        // Otherwise the returned bytes are the compressed form, not the raw payload.
        if (compression != null && compression != CompressionAlgorithm.NONE) {
            inner = new CompressionManager().compress(inner, compression, level);
        }
        return inner;
    }

    /**
     * Helper: build a {@link StorageMetadata} for a serialized payload.
     */
    public StorageMetadata buildMetadata(byte[] payload,
                                         StorageFormat format,
                                         CompressionAlgorithm compression,
                                         int level,
                                         String minecraftVersion,
                                         String modVersion) {
        // The checksum covers exactly the bytes passed in, which are the compressed bytes when
        // serialize compressed them.
        CRC32 crc = new CRC32();
        crc.update(payload, 0, payload.length);
        // Both size arguments get the length of the given payload. For example, a 1024-byte
        // payload yields 1024 for each. The creation time is taken when this method is called.
        return new StorageMetadata(
            StorageUtil.CURRENT_FORMAT_VERSION,
            minecraftVersion,
            modVersion,
            format,
            compression,
            level,
            payload.length,
            payload.length,
            crc.getValue(),
            "CRC32",
            System.currentTimeMillis()
        );
    }

    /**
     * Write a header frame followed by a payload.
     */
    public byte[] wrap(StorageMetadata meta, byte[] payload) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(baos)) {
            // The header frame goes first and the payload bytes follow directly after it, with no
            // separate length prefix written here.
            StorageUtil.writeHeader(out, meta);
            out.write(payload);
        }
        return baos.toByteArray();
    }

    // ---- Binary helpers -------------------------------------------------

    private void writeHeaderFields(DataOutputStream out, RecordingData data) throws IOException {
        RecordingHeader h = data.getHeader();
        // writeUTF stores a two-byte length followed by modified UTF-8. It throws
        // UTFDataFormatException above 65535 encoded bytes and NullPointerException for null, so
        // header strings must be non-null, unlike event descriptions.
        out.writeUTF(h.name());
        out.writeUTF(h.dimension());
        out.writeInt(h.startTick());
        out.writeInt(h.endTick());
        out.writeInt(h.totalTicks());
        out.writeLong(h.createdEpochMillis());
        out.writeLong(h.durationMillis());
        out.writeInt(h.eventCount());
        out.writeUTF(h.minecraftVersion());
        out.writeUTF(h.modVersion());
    }

    /**
     * Each event is a run of fixed-width ints and longs, followed by nullable strings and a tagged
     * metadata map, in the same order as the JSON event fields.
     */
    private void writeEvents(DataOutputStream out, List<RedstoneEvent> events) throws IOException {
        out.writeInt(events.size());
        for (RedstoneEvent e : events) {
            out.writeInt(e.getTick());
            out.writeInt(e.getSubOrder());
            // The enum ordinal is its position in the declaration. Inserting or reordering event
            // type constants changes which type existing binary payloads decode to, whereas the
            // JSON form stores name().
            out.writeInt(e.getType().ordinal());
            out.writeInt(e.getPos().getX());
            out.writeInt(e.getPos().getY());
            out.writeInt(e.getPos().getZ());
            writeNullableUtf(out, e.getDescription());
            out.writeLong(e.getEventId());
            out.writeLong(e.getTimestamp());
            out.writeLong(e.getParentEventId());
            writeNullableUtf(out, e.getCorrelationId());
            writeMetadata(out, e.metadata());
        }
    }

    /**
     * The layout is an entry count, then for each key the key int, the list length, and each id as
     * an 8-byte long. For example, {5:[10,11]} takes 4+4+4+16 = 28 bytes.
     */
    private void writeIndex(DataOutputStream out, Map<Integer, List<Long>> index) throws IOException {
        out.writeInt(index.size());
        for (Map.Entry<Integer, List<Long>> entry : index.entrySet()) {
            out.writeInt(entry.getKey().intValue());
            out.writeInt(entry.getValue().size());
            for (Long id : entry.getValue()) out.writeLong(id.longValue());
        }
    }

    /**
     * Same layout as writeIndex, except that each key is a writeUTF string, which limits keys to
     * 65535 encoded bytes.
     */
    private void writeStringIndex(DataOutputStream out, Map<String, List<Long>> index) throws IOException {
        out.writeInt(index.size());
        for (Map.Entry<String, List<Long>> entry : index.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeInt(entry.getValue().size());
            for (Long id : entry.getValue()) out.writeLong(id.longValue());
        }
    }

    /**
     * Snapshot blobs are prefixed with an int length instead of using writeUTF, so their size is
     * bounded only by the array length. A null blob throws NullPointerException on b.length.
     */
    private void writeSnapshots(DataOutputStream out, Map<Integer, byte[]> snapshots) throws IOException {
        out.writeInt(snapshots.size());
        for (Map.Entry<Integer, byte[]> entry : snapshots.entrySet()) {
            out.writeInt(entry.getKey().intValue());
            byte[] b = entry.getValue();
            out.writeInt(b.length);
            out.write(b);
        }
    }

    /**
     * Bookmark text goes through writeUTF, so a single bookmark is limited to 65535 encoded bytes.
     */
    private void writeBookmarks(DataOutputStream out, Map<Integer, String> bookmarks) throws IOException {
        out.writeInt(bookmarks.size());
        for (Map.Entry<Integer, String> entry : bookmarks.entrySet()) {
            out.writeInt(entry.getKey().intValue());
            out.writeUTF(entry.getValue());
        }
    }

    /**
     * Both keys and values use writeUTF, so a null value throws NullPointerException and each
     * string is capped at 65535 encoded bytes.
     */
    private void writeStringMap(DataOutputStream out, Map<String, String> map) throws IOException {
        out.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeUTF(entry.getValue());
        }
    }

    private void writeStringList(DataOutputStream out, List<String> list) throws IOException {
        out.writeInt(list.size());
        for (String s : list) {
            // length-prefixed UTF-8: a report may pass writeUTF's 65535-byte limit
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            // The prefix counts encoded bytes, not characters. For example, "é" is one character
            // but writes a length of 2.
            out.writeInt(b.length);
            out.write(b);
        }
    }

    /**
     * Tags are checked in order: null, Boolean, Integer, Long, Double, Float, then anything else.
     * A Float is widened and tagged as a double, so it reads back as a Double. Other types, such
     * as Short or an enum, are stored with toString under META_STRING and come back as strings.
     */
    private void writeMetadata(DataOutputStream out, Map<String, Object> meta) throws IOException {
        out.writeInt(meta.size());
        for (Map.Entry<String, Object> entry : meta.entrySet()) {
            out.writeUTF(entry.getKey());
            Object v = entry.getValue();
            if (v == null) {
                out.writeByte(META_NULL);
            } else if (v instanceof Boolean b) {
                out.writeByte(META_BOOL);
                out.writeBoolean(b.booleanValue());
            } else if (v instanceof Integer i) {
                out.writeByte(META_INT);
                out.writeInt(i.intValue());
            } else if (v instanceof Long l) {
                out.writeByte(META_LONG);
                out.writeLong(l.longValue());
            } else if (v instanceof Double d) {
                out.writeByte(META_DOUBLE);
                out.writeDouble(d.doubleValue());
            } else if (v instanceof Float f) {
                out.writeByte(META_DOUBLE);
                out.writeDouble(f.doubleValue());
            } else {
                out.writeByte(META_STRING);
                out.writeUTF(v.toString());
            }
        }
    }

    /**
     * A presence flag comes first, so null costs one zero byte. A non-null string writes a one
     * byte and then its writeUTF form, which lets a reader tell null apart from an empty string.
     */
    private void writeNullableUtf(DataOutputStream out, String s) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) out.writeUTF(s);
    }

    // ---- JSON helpers ---------------------------------------------------

    private void writeJsonHeader(JsonWriter w, RecordingData data) throws IOException {
        RecordingHeader h = data.getHeader();
        // The header becomes a nested object whose field names match the RecordingHeader accessors
        // in the binary order.
        w.name("header").beginObject();
        w.name("name").value(h.name());
        w.name("dimension").value(h.dimension());
        w.name("startTick").value(h.startTick());
        w.name("endTick").value(h.endTick());
        w.name("totalTicks").value(h.totalTicks());
        w.name("createdEpochMillis").value(h.createdEpochMillis());
        w.name("durationMillis").value(h.durationMillis());
        w.name("eventCount").value(h.eventCount());
        w.name("minecraftVersion").value(h.minecraftVersion());
        w.name("modVersion").value(h.modVersion());
        w.endObject();
    }

    private void writeJsonEvents(JsonWriter w, List<RedstoneEvent> events) throws IOException {
        w.name("events").beginArray();
        for (RedstoneEvent e : events) {
            w.beginObject();
            w.name("tick").value(e.getTick());
            w.name("subOrder").value(e.getSubOrder());
            // JSON stores the constant's name, so reordering the enum does not change how JSON
            // recordings read back.
            w.name("type").value(e.getType().name());
            w.name("x").value(e.getPos().getX());
            w.name("y").value(e.getPos().getY());
            w.name("z").value(e.getPos().getZ());
            w.name("description").value(e.getDescription());
            w.name("eventId").value(e.getEventId());
            w.name("timestamp").value(e.getTimestamp());
            w.name("parentEventId").value(e.getParentEventId());
            w.name("correlationId").value(e.getCorrelationId());
            w.name("metadata").beginObject();
            // Metadata values get the same type handling as the binary writeMetadata: Float is
            // widened to double, and unknown types become their toString text.
            for (Map.Entry<String, Object> m : e.metadata().entrySet()) {
                Object v = m.getValue();
                w.name(m.getKey());
                if (v == null) {
                    w.nullValue();
                } else if (v instanceof Boolean b) {
                    w.value(b.booleanValue());
                } else if (v instanceof Integer i) {
                    w.value(i.intValue());
                } else if (v instanceof Long l) {
                    w.value(l.longValue());
                } else if (v instanceof Double d) {
                    w.value(d.doubleValue());
                } else if (v instanceof Float f) {
                    w.value(f.doubleValue());
                } else {
                    w.value(v.toString());
                }
            }
            w.endObject();
            w.endObject();
        }
        w.endArray();
    }

    private void writeJsonIndex(JsonWriter w, String name, Map<Integer, List<Long>> index) throws IOException {
        w.name(name).beginObject();
        for (Map.Entry<Integer, List<Long>> entry : index.entrySet()) {
            // JSON object keys must be strings, so integer tick keys are written as decimal text.
            // For example, tick 5 becomes "5".
            w.name(Integer.toString(entry.getKey())).beginArray();
            for (Long id : entry.getValue()) w.value(id.longValue());
            w.endArray();
        }
        w.endObject();
    }

    private void writeJsonStringIndex(JsonWriter w, String name, Map<String, List<Long>> index) throws IOException {
        w.name(name).beginObject();
        for (Map.Entry<String, List<Long>> entry : index.entrySet()) {
            w.name(entry.getKey()).beginArray();
            for (Long id : entry.getValue()) w.value(id.longValue());
            w.endArray();
        }
        w.endObject();
    }

    private void writeJsonSnapshots(JsonWriter w, Map<Integer, byte[]> snapshots) throws IOException {
        w.name("snapshots").beginObject();
        for (Map.Entry<Integer, byte[]> entry : snapshots.entrySet()) {
            // Raw bytes cannot sit in JSON, so each snapshot becomes a standard Base64 string,
            // with every 3 bytes becoming 4 characters.
            w.name(Integer.toString(entry.getKey().intValue()))
             .value(Base64.getEncoder().encodeToString(entry.getValue()));
        }
        w.endObject();
    }

    private void writeJsonBookmarks(JsonWriter w, Map<Integer, String> bookmarks) throws IOException {
        w.name("bookmarks").beginObject();
        for (Map.Entry<Integer, String> entry : bookmarks.entrySet()) {
            // Bookmark ticks become decimal-text keys, like the index keys above.
            w.name(Integer.toString(entry.getKey().intValue())).value(entry.getValue());
        }
        w.endObject();
    }

    private void writeJsonStringMap(JsonWriter w, String name, Map<String, String> map) throws IOException {
        w.name(name).beginObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            w.name(entry.getKey()).value(entry.getValue());
        }
        w.endObject();
    }

    private void writeJsonStringList(JsonWriter w, String name, List<String> list) throws IOException {
        w.name(name).beginArray();
        // Reports are plain JSON strings, so the binary writer's length prefix has no counterpart
        // here.
        for (String s : list) w.value(s);
        w.endArray();
    }

    /**
     * Parse a previously {@link #serializeJson(RecordingData)}'d string back
     * into a RecordingData.
     */
    public RecordingData fromJsonString(String json, String dimensionOverride) throws IOException {
        // A fresh EventDeserializer is created for each call, and dimensionOverride is passed
        // through unchanged.
        return new EventDeserializer().fromJsonString(json, dimensionOverride);
    }
}
