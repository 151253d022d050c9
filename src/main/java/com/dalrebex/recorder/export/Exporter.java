package com.dalrebex.recorder.export;

import com.dalrebex.events.RedstoneEvent;

import java.io.IOException;
import java.util.List;

/**
 * Serialization interface for redstone recording export formats.
 */
public interface Exporter {

    /** Returns the format identifier for this exporter (e.g., "json", "binary"). */
    String getFormat();

    /** Serializes the given events to a byte array. */
    byte[] serialize(List<RedstoneEvent> events) throws IOException;
}
