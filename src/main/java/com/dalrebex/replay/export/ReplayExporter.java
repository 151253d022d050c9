/*
 * Writes a replay session into a directory as two files sharing one base name: a .rddr file
 * holding the serializer's output and a .txt summary of name, mode, tick range, event count and
 * bookmark count. The base name joins the sanitized session name and the sanitized current
 * instant, and the path of the .rddr file is returned.
 */
package com.dalrebex.replay.export;

import com.dalrebex.replay.api.IReplaySession;
import com.dalrebex.replay.serializer.ReplaySerializer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.format.DateTimeFormatter;

public class ReplayExporter {
    private final ReplaySerializer serializer;

    public ReplayExporter(ReplaySerializer serializer) {
        this.serializer = serializer;
    }

    /**
     * The directory is created first if absent. The .rddr file is written before the summary, so
     * an IOException from the summary write still leaves the .rddr file on disk.
     */
    public Path export(IReplaySession session, Path directory) throws IOException {
        if (!Files.exists(directory)) {
            Files.createDirectories(directory);
        }
        // ISO_INSTANT text contains colons, which sanitize turns into underscores so the result
        // works as a file name.
        String base = sanitize(session.getName()) + "-" + sanitize(DateTimeFormatter.ISO_INSTANT.format(Instant.now()));
        Path jsonPath = directory.resolve(base + ".rddr");
        String json = serializer.serialize(session);
        Files.writeString(jsonPath, json, StandardCharsets.UTF_8);
        Path txtPath = directory.resolve(base + ".txt");
        Files.writeString(txtPath, buildSummary(session), StandardCharsets.UTF_8);
        return jsonPath;
    }

    private String buildSummary(IReplaySession session) {
        StringBuilder sb = new StringBuilder();
        sb.append("Replay: ").append(session.getName()).append('\n');
        sb.append("Mode: ").append(session.getMode()).append('\n');
        sb.append("Ticks: ").append(session.getStartTick())
                .append(" - ").append(session.getEndTick()).append('\n');
        sb.append("Events: ").append(session.getEventCount()).append('\n');
        sb.append("Bookmarks: ").append(session.getBookmarks().size()).append('\n');
        return sb.toString();
    }

    /**
     * Each character outside letters, digits, underscore, dot and hyphen becomes an underscore,
     * e.g. "My Build #2" becomes "My_Build__2"; a null name yields "replay".
     */
    private static String sanitize(String name) {
        if (name == null) {
            return "replay";
        }
        return name.replaceAll("[^A-Za-z0-9_.-]", "_");
    }
}
