/*
 * Contract for a per-format codec that writes a payload to a path and reads one back.
 */
package com.dalrebex.exchange.api;

import java.io.IOException;
import java.nio.file.Path;

public interface IFormatHandler {
    ExchangeFormat getFormat();

    void serialize(RecordingPayload payload, Path target) throws IOException;

    RecordingPayload deserialize(Path source) throws IOException;
}
