/*
 * Measures the storage pipeline against generated data: buildSyntheticRecording fills a
 * RecordingData with patterned events, and run pushes it through the manager's binary and JSON
 * serializers, wraps and deserializes the binary form, then DEFLATE-compresses and decompresses
 * the binary bytes, timing each step in wall-clock milliseconds. The sizes, timings and a checksum
 * of the deserialized recording are packed into the nested BenchmarkResult record. quickRun also
 * prints the compression manager's per-algorithm comparison for a smaller sample.
 */
package com.dalrebex.storage.benchmark;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.storage.api.CompressionAlgorithm;
import com.dalrebex.storage.api.RecordingHeader;
import com.dalrebex.storage.api.StorageFormat;
import com.dalrebex.storage.api.StorageMetadata;
import com.dalrebex.storage.compression.CompressionManager;
import com.dalrebex.storage.database.RecordingData;
import com.dalrebex.storage.database.StorageManager;
import com.dalrebex.storage.deserializer.EventDeserializer;
import com.dalrebex.storage.serializer.EventSerializer;
import com.dalrebex.storage.validation.IntegrityValidator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

/**
 * Storage benchmark.
 *
 * <p>Generates synthetic recordings of the requested size, runs serialize → deserialize →
 * compress → decompress round trips, and returns a {@link BenchmarkResult} to the caller.
 */
public final class StorageBenchmark {

    /**
     * Supplies the serializer, deserializer and compression manager for each run; the benchmark
     * keeps no other state between calls.
     */
    private final StorageManager manager;

    public StorageBenchmark(StorageManager manager) {
        this.manager = manager;
    }

    /**
     * Generates a deterministic synthetic recording with {@code eventCount} events.
     */
    public RecordingData buildSyntheticRecording(int eventCount) {
        // Event types are cycled in declaration order, so each type appears about equally and the
        // same count always yields the same sequence of types and positions.
        RedstoneEvent.EventType[] types = RedstoneEvent.EventType.values();
        RecordingHeader header = new RecordingHeader(
                "benchmark", "overworld", 0, 1000, 1000,
                System.currentTimeMillis(), 0L, eventCount,
                "1.21.1", "1.0.0");
        RecordingData data = new RecordingData(header);
        for (int i = 0; i < eventCount; i++) {
            // Ticks wrap every 1000 events; e.g. i = 70000 gives tick 0, x = 112, y = 17, z = 1
            // from the lines below, so positions sweep a 256-wide row, then 64 layers, then the z
            // axis.
            int tick = i % 1000;
            RedstoneEvent.EventType type = types[i % types.length];
            BlockPos pos = new BlockPos(i % 256, (i / 256) % 64, (i / 65536) % 256);
            RedstoneEvent e = new RedstoneEvent(tick, type, pos,
                    null, null, "synthetic event " + i);
            data.addEvent(e);
            // Each event is both stored and indexed under the same "overworld" string the header
            // carries.
            data.indexEvent(e, "overworld");
        }
        return data;
    }

    /**
     * Runs a full round-trip benchmark.
     *
     * @param eventCount number of synthetic events
     * @return benchmark result with timings and size metrics
     */
    public BenchmarkResult run(int eventCount) throws IOException {
        RecordingData data = buildSyntheticRecording(eventCount);
        EventSerializer ser = manager.getSerializer();
        EventDeserializer deser = manager.getDeserializer();
        CompressionManager cm = manager.getCompressionManager();

        // Timings use System.currentTimeMillis, so steps faster than the clock's granularity can
        // report 0 ms.
        long t0 = System.currentTimeMillis();
        byte[] bin = ser.serializeBinary(data);
        long serializeMs = System.currentTimeMillis() - t0;

        // The JSON size is measured as UTF-8 bytes, and that encoding happens inside the timed
        // window, so it adds to the JSON serialize time.
        t0 = System.currentTimeMillis();
        String json = ser.serializeJson(data);
        long jsonBytes = json.getBytes(StandardCharsets.UTF_8).length;
        long serializeJsonMs = System.currentTimeMillis() - t0;

        // The wrapped file is described as uncompressed binary, so this round trip exercises the
        // container format without compression.
        StorageMetadata meta = ser.buildMetadata(bin, StorageFormat.BINARY,
                CompressionAlgorithm.NONE, 0, "1.21.1", "1.0.0");
        byte[] file = ser.wrap(meta, bin);

        t0 = System.currentTimeMillis();
        RecordingData back = deser.deserialize(file);
        long deserializeMs = System.currentTimeMillis() - t0;
        // Success is judged by equal event counts, not by comparing event contents.
        boolean roundTripOk = back.getEventCount() == data.getEventCount();

        t0 = System.currentTimeMillis();
        // Compression works on the raw binary payload, not the wrapped file, at DEFLATE level 6.
        byte[] comp = cm.compress(bin, CompressionAlgorithm.DEFLATE, 6);
        long compressMs = System.currentTimeMillis() - t0;

        t0 = System.currentTimeMillis();
        // Only the elapsed time is recorded; the decompressed bytes are not compared with the
        // input here.
        cm.decompress(comp, CompressionAlgorithm.DEFLATE);
        long decompressMs = System.currentTimeMillis() - t0;

        // The checksum is taken from the deserialized copy, so it reflects what came back rather
        // than the generated data.
        long checksum = new IntegrityValidator()
                .computeChecksum(back);
        // serializeMs in the result is the sum of the binary and JSON serialize times.
        return new BenchmarkResult(
                eventCount, bin.length, jsonBytes, comp.length,
                serializeMs + serializeJsonMs, deserializeMs,
                compressMs, decompressMs, roundTripOk, checksum);
    }

    /**
     * Runs the full benchmark, then prints a compression benchmark over a sample of at
     * most 5000 events.
     */
    public BenchmarkResult quickRun(int eventCount) throws IOException {
        BenchmarkResult r = run(eventCount);
        // The sample is capped at 5000 events and built fresh, so for larger counts it is smaller
        // than the recording measured above, and its serialization is not timed.
        System.out.println(manager.getCompressionManager().benchmark(
                manager.getSerializer().serializeBinary(
                        buildSyntheticRecording(Math.min(eventCount, 5000)))));
        return r;
    }

    /**
     * Immutable summary of one run; sizes are in bytes and times in milliseconds.
     */
    public record BenchmarkResult(
            int eventCount,
            long binaryBytes,
            long jsonBytes,
            long compressedBytes,
            long serializeMs,
            long deserializeMs,
            long compressMs,
            long decompressMs,
            boolean roundTripOk,
            long checksum) {

        /**
         * The checksum is carried in the record but left out of this text form.
         */
        @Override
        public String toString() {
            return "BenchmarkResult[events=" + eventCount
                    + ", binary=" + binaryBytes + "B"
                    + ", json=" + jsonBytes + "B"
                    + ", compressed=" + compressedBytes + "B"
                    + ", serialize=" + serializeMs + "ms"
                    + ", deserialize=" + deserializeMs + "ms"
                    + ", compress=" + compressMs + "ms"
                    + ", decompress=" + decompressMs + "ms"
                    + ", roundTrip=" + roundTripOk + "]";
        }
    }
}
