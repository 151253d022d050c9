/*
 * Turns a list of events into bytes in one of three encodings picked by the enum, and can write
 * those bytes to a file. Each export call builds a fresh exporter, so no exporter keeps state
 * between calls. The compressed encoding runs the JSON encoder first and gzips its bytes, so it
 * always decompresses to the same text the JSON format gives.
 */
package com.dalrebex.recorder.export;

import com.dalrebex.events.RedstoneEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Coordinates export of redstone session data to external formats.
 *
 * <h3>Supported Formats</h3>
 * <ul>
 *   <li>{@code JSON} -- structured text, human-readable</li>
 *   <li>{@code BINARY} -- compact binary, minimal overhead</li>
 *   <li>{@code COMPRESSED} -- gzipped JSON</li>
 * </ul>
 */
public class ExportManager {

    public enum Format { JSON, BINARY, COMPRESSED }

    /**
     * Exports the given events to the specified format.
     */
    public byte[] export(List<RedstoneEvent> events, Format format) throws IOException {
        // The switch expression covers every enum constant, so no default branch is needed; a null
        // format throws NullPointerException before any exporter runs.
        return switch (format) {
            case JSON -> new JsonExporter().serialize(events);
            case BINARY -> new BinaryExporter().serialize(events);
            case COMPRESSED -> new CompressedExporter().serialize(events);
        };
    }

    /**
     * Exports events to a file at the given path.
     */
    public void exportToFile(List<RedstoneEvent> events, Format format, Path target) throws IOException {
        // The full export is built in memory first, so if serializing throws, the target file is
        // left untouched; otherwise Files.write with no options creates the file or truncates an
        // existing one.
        Files.write(target, export(events, format));
    }

    // ======================== Format Implementations ========================

    static class JsonExporter implements Exporter {
        @Override
        public String getFormat() { return "json"; }

        @Override
        public byte[] serialize(List<RedstoneEvent> events) {
            // Two events give "[{...},{...}]" and an empty list gives "[]".
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < events.size(); i++) {
                var e = events.get(i);
                sb.append("{\"tick\":").append(e.getTick()).append(",");
                sb.append("\"type\":\"").append(e.getType()).append("\",");
                sb.append("\"pos\":\"").append(e.getPos().toShortString()).append("\",");
                sb.append("\"desc\":\"").append(escapeJson(e.getDescription())).append("\"}");
                // A comma goes only between objects, never after the last one.
                if (i < events.size() - 1) sb.append(",");
            }
            sb.append("]");
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        /** Escapes characters that would break a JSON string literal. */
        private static String escapeJson(String s) {
            if (s == null) return null;
            // Backslashes are doubled first so the backslashes added by the later replacements are
            // not doubled again; for example a"b becomes a\"b.
            return s.replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\n", "\\n").replace("\r", "\\r");
        }
    }

    static class BinaryExporter implements Exporter {
        @Override
        public String getFormat() { return "binary"; }

        @Override
        public byte[] serialize(List<RedstoneEvent> events) throws IOException {
            // Layout, big-endian: int count, then per event an int tick, the type name, x, y and z
            // as ints, and the description; each string uses writeUTF's two-byte length prefix and
            // modified UTF-8.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (DataOutputStream out = new DataOutputStream(bos)) {
                out.writeInt(events.size());
                for (var e : events) {
                    out.writeInt(e.getTick());
                    out.writeUTF(e.getType().name());
                    out.writeInt(e.getPos().getX());
                    out.writeInt(e.getPos().getY());
                    out.writeInt(e.getPos().getZ());
                    out.writeUTF(e.getDescription());
                }
            }
            return bos.toByteArray();
        }
    }

    static class CompressedExporter implements Exporter {
        @Override
        public String getFormat() { return "compressed"; }

        @Override
        public byte[] serialize(List<RedstoneEvent> events) throws IOException {
            byte[] raw = new JsonExporter().serialize(events);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(raw);
            }
            // The array is read only after the try block closes the gzip stream, because closing
            // writes the gzip trailer that a reader needs.
            return bos.toByteArray();
        }
    }
}
