/*
 * Writes and reads a replay package: a ZIP with one replay.json entry holding the manifest, a
 * replay index and the serialized events, plus a SHA-256 checksum of that entry's bytes. Because
 * the checksum covers the whole document, a change to the manifest, the index or the events all
 * fail verification on read. deserialize verifies the entry, parses the embedded manifest into
 * metadata, and hands the re-serialized document to eventsFromJson. Reports are neither written
 * nor read.
 */
package com.dalrebex.exchange.formats;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.exchange.api.ExchangeFormat;
import com.dalrebex.exchange.api.RecordingPayload;
import com.dalrebex.exchange.compression.CompressionService;
import com.dalrebex.exchange.metadata.RecordingMetadata;
import com.dalrebex.exchange.util.ExchangeUtil;
import com.dalrebex.exchange.util.SerializedEvent;
import com.dalrebex.exchange.validation.ChecksumValidator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replay package: metadata manifest + replay index + events in one
 * self-contained entry.
 *
 * <pre>
 * *.rdreplay (ZIP)
 *   replay.json          — manifest, replay index and events
 *   checksum.sha256
 * </pre>
 */
public final class ReplayPackageHandler implements FormatHandler {

    /**
     * Entry names shared by serialize and deserialize.
     */
    private static final String REPLAY   = "replay.json";
    private static final String CHECKSUM = "checksum.sha256";

    /**
     * Used only for its configured ZIP level.
     */
    private final CompressionService compression;
    private final ChecksumValidator validator;

    public ReplayPackageHandler() { this(new CompressionService(), new ChecksumValidator()); }
    /**
     * A null argument falls back to a default-constructed instance.
     */
    public ReplayPackageHandler(CompressionService compression, ChecksumValidator validator) {
        this.compression = compression != null ? compression : new CompressionService();
        this.validator   = validator != null ? validator : new ChecksumValidator();
    }

    @Override public ExchangeFormat getFormat()     { return ExchangeFormat.REPLAY_PACKAGE; }
    @Override public String        fileExtension()  { return "rdreplay"; }
    @Override public boolean       isCompressed()   { return true; }

    @Override
    public void serialize(RecordingPayload payload, Path target) throws IOException {
        // Build replay.json containing both manifest + events so replay is self-contained.
        Map<String, Object> replay = new LinkedHashMap<>();
        // The manifest sits inside replay.json rather than in a separate entry, so the checksum
        // covers it too.
        replay.put("manifest", ExchangeUtil.buildManifest(getFormat(), payload.getMetadata()));
        // Replay index.
        int startTick = payload.getTimeline().getStartTick();
        // For example, a timeline from tick 100 to tick 340 with 12 events gives playbackStartTick
        // 100, playbackEndTick 340 and eventCount 12.
        int endTick   = payload.getTimeline().getEndTick();
        Map<String, Object> index = new LinkedHashMap<>();
        index.put("playbackStartTick", startTick);
        index.put("playbackEndTick",   endTick);
        index.put("eventCount",        payload.getTimeline().getEventCount());
        replay.put("replay", index);

        List<Object> events = new ArrayList<>();
        // Events are stored as maps in timeline order.
        for (RedstoneEvent e : payload.getTimeline().getEvents()) events.add(SerializedEvent.from(e).toMap());
        replay.put("events", events);

        String replayJson = ExchangeUtil.toJson(replay);
        byte[] replayBytes = ExchangeUtil.toUtf8(replayJson);
        // The hash is taken over the whole document's bytes, which are stored unchanged as the
        // replay entry.
        String checksum    = validator.computeSha256(replayBytes);

        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(REPLAY,     replayBytes);
        entries.put(CHECKSUM,   ExchangeUtil.toUtf8(checksum));

        ExchangeUtil.writeZip(target, entries, compression.config().level());
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecordingPayload deserialize(Path source) throws IOException {
        Map<String, byte[]> entries = ExchangeUtil.readZip(source);
        // A missing replay.json fails the read with an IOException.
        byte[] replayBytes = require(entries, REPLAY, source);
        // An absent checksum entry yields the empty string, which skips verification; trim drops
        // surrounding whitespace.
        String checksumStored = entries.containsKey(CHECKSUM)
                ? new String(entries.get(CHECKSUM), StandardCharsets.UTF_8).trim() : "";
        // The check runs before parsing, so mismatched bytes are never parsed.
        if (!checksumStored.isEmpty() && !validator.verify(replayBytes, checksumStored)) {
            throw new IOException("Checksum mismatch in " + source + " (replay package)");
        }
        Map<String, Object> replay = ExchangeUtil.parseMap(ExchangeUtil.fromUtf8(replayBytes));
        // A missing or non-object manifest becomes an empty map before it reaches parseMetadata.
        Map<String, Object> manifest = replay.get("manifest") instanceof Map
                ? (Map<String, Object>) replay.get("manifest") : new LinkedHashMap<>();
        RecordingMetadata md = ExchangeUtil.parseMetadata(manifest);
        // The parsed map is turned back into JSON and passed whole to eventsFromJson.
        List<RedstoneEvent> events = ExchangeUtil.eventsFromJson(ExchangeUtil.toJson(replay), null);
        return new RecordingPayload(ExchangeUtil.buildTimeline(events), md, List.of(), getFormat());
    }

    /**
     * Returns the named entry's bytes, or throws an IOException naming both the entry and the
     * file.
     */
    private static byte[] require(Map<String, byte[]> entries, String name, Path source) throws IOException {
        byte[] b = entries.get(name);
        if (b == null) throw new IOException("Missing '" + name + "' entry in " + source);
        return b;
    }
}
