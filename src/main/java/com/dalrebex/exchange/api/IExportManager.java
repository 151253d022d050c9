/*
 * Contract for writing a recording to a path, either from a raw timeline or from a prepared
 * payload, with an explicit format or one the implementation chooses.
 */
package com.dalrebex.exchange.api;

import com.dalrebex.events.EventTimeline;

import java.io.IOException;
import java.nio.file.Path;

public interface IExportManager {

    ExchangeResult export(EventTimeline timeline, Path target, ExchangeFormat format) throws IOException;

    ExchangeResult export(RecordingPayload payload, Path target, ExchangeFormat format) throws IOException;

    ExchangeResult export(RecordingPayload payload, Path target) throws IOException;
}
