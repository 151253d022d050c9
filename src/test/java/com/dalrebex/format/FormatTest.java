package com.dalrebex.format;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The .rdbg header (format; no start reaches it). */
class FormatTest {

    @Test
    void truncatedHeaderReadsAsInvalid() {
        // Only eight bytes; a header that ends early must read as null rather than throw.
        assertNull(new RdbgReader("RDBG\0\0\0\1".getBytes(StandardCharsets.UTF_8)).readHeader());
    }
}
