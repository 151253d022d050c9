/*
 * Exercises recording storage. It checks that a RecordingDatabase session carries its events,
 * bookmarks and marked ticks into the built RecordingData, and that the project store keeps every
 * project. It also checks IntegrityValidator's report on broken events and a binary serializer
 * round trip of an analysis report. The event helper fixes tick 5 and position 1, 64, 2, so only
 * the type varies between calls.
 */
package com.dalrebex.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.storage.api.RecordingHeader;
import com.dalrebex.storage.database.RecordingData;
import com.dalrebex.storage.database.RecordingDatabase;
import com.dalrebex.storage.database.RecordingSession;
import com.dalrebex.storage.deserializer.EventDeserializer;
import com.dalrebex.storage.project.ProjectManager;
import com.dalrebex.storage.serializer.EventSerializer;
import com.dalrebex.storage.validation.CorruptionReport;
import com.dalrebex.storage.validation.IntegrityValidator;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** Recording storage (storage; no start reaches it). */
class StorageTest {

    private static RedstoneEvent event(RedstoneEvent.EventType type) {
        return new RedstoneEvent(5, type, new BlockPos(1, 64, 2), null, null, "lever on");
    }

    @Test
    void recordingsAndProjectsKeepWhatTheyHold() {
        RecordingDatabase db = new RecordingDatabase("26.x", "1.0.0");
        RecordingSession session = db.createSession("farm", "minecraft:overworld");
        session.addEvent(event(RedstoneEvent.EventType.POWER_CHANGE));
        session.addBookmark(5, "lever");
        session.markTick(5);
        // buildData is called twice so the second result can be compared with the first, and the
        // creation time must not change between builds.
        RecordingData first = db.buildData();
        RecordingData second = db.buildData();
        assertEquals(Map.of(5, "lever"), second.getBookmarks());
        // Only tick 5 was marked, so the header counts one tick.
        assertEquals(1, second.getHeader().totalTicks());
        assertEquals(first.getHeader().createdEpochMillis(), second.getHeader().createdEpochMillis());

        ProjectManager projects = new ProjectManager();
        // A hundred projects created in a loop must all be kept.
        for (int i = 0; i < 100; i++) projects.createProject("p" + i, "26.x");
        assertEquals(100, projects.count());
    }

    @Test
    void verifyReportsNullEventsAndNullTypes() {
        RecordingData data = new RecordingData(new RecordingHeader("r", "d", 0, 0, 0, 0L, 0L, 2, "26.x", "1.0.0"));
        // A null event and an event with a null type are each counted as a separate issue, two in
        // all.
        data.addEvent(null);
        data.addEvent(event(null));
        CorruptionReport report = new IntegrityValidator().verify(data);
        assertFalse(report.isIntact());
        assertEquals(2, report.getIssueCount());
    }

    @Test
    void serializedRecordingsReadBackOrFailAsIo() throws IOException {
        RecordingData data = new RecordingData(new RecordingHeader("r", "d", 0, 0, 0, 0L, 0L, 0, "26.x", "1.0.0"));
        // 70 000 characters is past the 65 535-byte limit of DataOutput.writeUTF, so this checks
        // that a report longer than that still reads back whole.
        String longReport = "x".repeat(70_000);
        data.addAnalysisReport(longReport);
        byte[] payload = new EventSerializer().serializeBinary(data);
        assertEquals(List.of(longReport), new EventDeserializer().fromBinaryPayload(payload).getAnalysisReports());

        // A JSON object holding only an empty events array must fail with IOException and not with
        // some other exception.
        assertThrows(IOException.class, () -> new EventDeserializer().fromJsonString("{\"events\":[]}", null));
    }
}
