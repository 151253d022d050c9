package com.dalrebex.recorder.replay;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.recorder.export.ExportManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializes recorded event streams for replay.
 */
public class ReplaySerializer {

    /**
     * Serializes event data in the compressed format.
     */
    public byte[] serialize(List<RedstoneEvent> events) throws IOException {
        // The output is the same bytes ExportManager produces for COMPRESSED: gzipped JSON.
        return new ExportManager().export(events, ExportManager.Format.COMPRESSED);
    }

    /**
     * Serializes to a file path in the compressed format.
     */
    public void serializeToFile(List<RedstoneEvent> events, Path target) throws IOException {
        // The target file is created, or overwritten if it exists.
        new ExportManager().exportToFile(events, ExportManager.Format.COMPRESSED, target);
    }

    /**
     * Deserializes events from serialized data.
     * Currently always returns an empty list.
     */
    public List<RedstoneEvent> deserialize(byte[] data) {
        return new ArrayList<>();
    }
}
