/*
 * Parses the start of an .rdbg byte array by checking the four magic bytes, then reading a fixed
 * 256-byte block into an RdbgFormat. position starts at 0 and moves to 260 after a successful
 * readHeader, which getRemaining reflects.
 */
package com.dalrebex.format;

import com.dalrebex.DalreBex;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reader for .rdbg binary format.
 */
public class RdbgReader {

    private final byte[] data;
    private int position;

    public RdbgReader(byte[] data) {
        this.data = data;
        this.position = 0;
    }

    /**
     * Validate RDBG magic bytes.
     */
    public boolean validate() {
        if (data.length < 4) return false;
        String magic = new String(data, 0, 4, StandardCharsets.UTF_8);
        return RdbgFormat.MAGIC.equals(magic);
    }

    /**
     * Read format header: version, creation time and event count
     * from the fixed 256-byte block following the magic bytes.
     */
    public RdbgFormat readHeader() {
        if (!validate()) {
            DalreBex.LOGGER.error("Invalid RDBG file: bad magic");
            // Failures log and return null, leaving position unchanged.
            return null;
        }
        // Needs 260 bytes: 4 for the magic and 256 for the block.
        if (data.length < 4 + 256) {
            DalreBex.LOGGER.error("Invalid RDBG file: truncated header");
            return null;
        }
        position = 4;
        // Big-endian by default; version is read from bytes 4–7, createdAt from 8–15 and the event
        // count from 16–19, and the remaining 240 bytes are skipped.
        ByteBuffer meta = ByteBuffer.wrap(data, position, 256);
        int version = meta.getInt();
        long createdAt = meta.getLong();
        int eventCount = meta.getInt();
        position += 256;
        // Fields not stored in the block get placeholders, and a stored version of 0 or less makes
        // the constructor throw.
        return new RdbgFormat(
            version, "unknown", "unknown", "",
            createdAt, eventCount, 0, 0, "none", "", Map.of()
        );
    }

    public int getPosition() { return position; }
    public int getRemaining() { return data.length - position; }
}
