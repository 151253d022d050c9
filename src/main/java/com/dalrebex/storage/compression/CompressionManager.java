/*
 * Compresses and decompresses byte arrays as DEFLATE or GZIP streams using the JDK codecs,
 * treating null or NONE as a plain copy. benchmark runs DEFLATE and GZIP through compress then
 * decompress on one sample, checks the round trip byte for byte, and collects sizes, millisecond
 * timings or error messages in a BenchmarkSpeed. No field is shared between calls; each call
 * creates and ends its own codec.
 */
package com.dalrebex.storage.compression;

import com.dalrebex.storage.api.CompressionAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

/**
 * DEFLATE / GZIP compression with benchmarking.
 *
 * <p>Stateless — safe to share. All operations operate on caller-owned byte arrays.
 */
public final class CompressionManager {

    // ---------------------------------------------------------------------------
    // Compress / Decompress
    // ---------------------------------------------------------------------------

    public byte[] compress(byte[] data, CompressionAlgorithm algorithm, int level) throws IOException {
        // Both null and NONE return a copy, so callers may modify the result without affecting the
        // input; a null data array throws NullPointerException.
        if (algorithm == null || algorithm == CompressionAlgorithm.NONE) {
            return data.clone();
        }
        // GZIP ignores the level argument and uses GZIPOutputStream's default.
        if (algorithm == CompressionAlgorithm.GZIP) {
            return gzipCompress(data);
        }
        // DEFLATE
        if (level < Deflater.NO_COMPRESSION || level > Deflater.BEST_COMPRESSION) level = Deflater.DEFAULT_COMPRESSION;

        // Levels outside 0..9 have just been replaced by Deflater.DEFAULT_COMPRESSION (-1); e.g.
        // level 12 becomes -1, while 0 stores the data without compressing.
        Deflater deflater = new Deflater(level);
        try {
            deflater.setInput(data);
            // finish marks the input complete so the loop drains all output until finished() turns
            // true; without it deflate would wait for more input and the loop would never end.
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                int n = deflater.deflate(buf);
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // end releases the codec's native memory even when an exception escapes.
            deflater.end();
        }
    }

    public byte[] decompress(byte[] data, CompressionAlgorithm algorithm) throws IOException {
        if (algorithm == null || algorithm == CompressionAlgorithm.NONE) {
            return data.clone();
        }
        if (algorithm == CompressionAlgorithm.GZIP) {
            return gzipDecompress(data);
        }
        // DEFLATE
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // Stops when nothing was produced and no input remains, so a truncated stream
                // returns the bytes inflated so far instead of looping forever.
                if (n == 0 && inflater.needsInput()) break;
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            // Malformed data surfaces as IOException, so callers handle one exception type.
            throw new IOException("Corrupt deflate stream", e);
        } finally {
            inflater.end();
        }
    }

    // ---------------------------------------------------------------------------
    // GZIP helpers
    // ---------------------------------------------------------------------------

    private static byte[] gzipCompress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            // Closing the stream through try-with-resources writes the GZIP trailer before the
            // bytes are read out below.
            gz.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] gzipDecompress(byte[] data) throws IOException {
        // A malformed header or corrupt data raises IOException, since ZipException is a subclass
        // of it.
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return gz.readAllBytes();
        }
    }

    // ---------------------------------------------------------------------------
    // Benchmark
    // ---------------------------------------------------------------------------

    public BenchmarkSpeed benchmark(byte[] sample) {
        BenchmarkSpeed result = new BenchmarkSpeed(sample.length);
        // Algorithms run in a fixed order, DEFLATE then GZIP, which the LinkedHashMaps in the
        // result keep for printing.
        for (CompressionAlgorithm algo : new CompressionAlgorithm[]{CompressionAlgorithm.DEFLATE, CompressionAlgorithm.GZIP}) {
            try {
                long start = System.nanoTime();
                // DEFAULT_COMPRESSION applies to DEFLATE; GZIP ignores it.
                byte[] compressed = compress(sample, algo, Deflater.DEFAULT_COMPRESSION);
                long mid = System.nanoTime();
                byte[] back = decompress(compressed, algo);
                long end = System.nanoTime();

                // A mismatch becomes an IOException so it reaches the error map through the same
                // catch as codec failures, and that algorithm gets no size or timing entries.
                if (!Arrays.equals(sample, back)) {
                    throw new IOException("Round-trip mismatch for " + algo);
                }

                result.record(algo,
                        compressed.length,
                        (mid - start) / 1_000_000.0,
                        (end - mid) / 1_000_000.0);
            } catch (IOException e) {
                result.recordError(algo, e.getMessage());
            }
        }
        return result;
    }

    /**
     * Result holder with public mutable maps keyed by algorithm; record and recordError are
     * package-private, so only this package fills it.
     */
    public static final class BenchmarkSpeed {
        public final int sampleSize;
        public final Map<CompressionAlgorithm, Double> compressMs = new LinkedHashMap<>();
        public final Map<CompressionAlgorithm, Double> decompressMs = new LinkedHashMap<>();
        public final Map<CompressionAlgorithm, Integer> compressedSize = new LinkedHashMap<>();
        public final Map<CompressionAlgorithm, String> errors = new LinkedHashMap<>();

        BenchmarkSpeed(int sampleSize) { this.sampleSize = sampleSize; }

        void record(CompressionAlgorithm algo, int size, double compressMs, double decompressMs) {
            this.compressMs.put(algo, compressMs);
            this.decompressMs.put(algo, decompressMs);
            this.compressedSize.put(algo, size);
        }

        void recordError(CompressionAlgorithm algo, String message) {
            errors.put(algo, message);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("CompressionBenchmark[size=" + sampleSize + "]\n");
            // Only algorithms with recorded timings are listed here, with times formatted to three
            // decimals; failed ones appear in the error lines that follow.
            for (CompressionAlgorithm algo : compressMs.keySet()) {
                sb.append("  ")
                        .append(algo)
                        .append(": ")
                        .append(compressedSize.get(algo))
                        .append(" bytes, ")
                        .append(String.format("%.3f", compressMs.get(algo)))
                        .append("ms compress, ")
                        .append(String.format("%.3f", decompressMs.get(algo)))
                        .append("ms decompress\n");
            }
            for (Map.Entry<CompressionAlgorithm, String> e : errors.entrySet()) {
                sb.append("  ").append(e.getKey()).append(": ERROR ").append(e.getValue()).append("\n");
            }
            return sb.toString();
        }
    }
}
