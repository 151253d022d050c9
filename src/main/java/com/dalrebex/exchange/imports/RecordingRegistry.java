package com.dalrebex.exchange.imports;

import com.dalrebex.exchange.api.RecordingPayload;

/** Sink for imported recordings. */
public interface RecordingRegistry { void register(String id, RecordingPayload payload); }
