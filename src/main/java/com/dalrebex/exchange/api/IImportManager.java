/*
 * Contract for importing a recording from a path and then looking up imported recordings by id.
 */
package com.dalrebex.exchange.api;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

public interface IImportManager {

    ImportReport importRecording(Path source) throws IOException;

    RecordingPayload getImported(String recordingId);

    List<String> listImported();
}
