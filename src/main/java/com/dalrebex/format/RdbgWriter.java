package com.dalrebex.format;

import com.dalrebex.DalreBex;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writer for .rdbg binary format.
 */
public class RdbgWriter {

    private final ByteArrayOutputStream stream;

    public RdbgWriter() {
        this.stream = new ByteArrayOutputStream();
    }

    /**
     * Write the magic bytes followed by a fixed 256-byte header block
     * holding version, creation time and event count.
     */
    public void writeHeader(RdbgFormat format) {
        try {
            // The layout must match RdbgReader: 4 magic bytes, then int version, long time and int
            // count, big-endian.
            stream.write(RdbgFormat.MAGIC.getBytes(StandardCharsets.UTF_8));
            // Bytes after the first 16 stay zero, so the block is always 256 bytes.
            ByteBuffer meta = ByteBuffer.allocate(256);
            meta.putInt(format.formatVersion());
            meta.putLong(format.createdAt());
            meta.putInt(format.totalEvents());
            stream.write(meta.array());
        } catch (Exception e) {
            DalreBex.LOGGER.error("Failed to write RDBG header: {}", e.getMessage());
        }
    }

    public byte[] toByteArray() { return stream.toByteArray(); }
    public int size() { return stream.size(); }
}
