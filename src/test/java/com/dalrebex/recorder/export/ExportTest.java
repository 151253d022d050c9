/*
 * Exports one event in the BINARY format and reads the bytes back field by field with
 * DataInputStream. This pins the layout: an event count, then for each event its tick, its type
 * name, x, y, z and the description.
 */
package com.dalrebex.recorder.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrebex.events.RedstoneEvent;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** Event export formats (recorder/export; no start reaches it). */
class ExportTest {

    @Test
    void binaryExportKeepsEachEventsFields() throws Exception {
        // The two null arguments have no place in the layout, since the stream must end right
        // after the description.
        RedstoneEvent event = new RedstoneEvent(300, RedstoneEvent.EventType.POWER_CHANGE, new BlockPos(1, 64, -2), null, null, "lever on");
        byte[] bytes = new ExportManager().export(List.of(event), ExportManager.Format.BINARY);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        assertEquals(1, in.readInt());
        assertEquals(300, in.readInt());
        assertEquals("POWER_CHANGE", in.readUTF());
        assertEquals(new BlockPos(1, 64, -2), new BlockPos(in.readInt(), in.readInt(), in.readInt()));
        assertEquals("lever on", in.readUTF());
        // Zero available bytes shows that nothing follows the description.
        assertEquals(0, in.available());
    }
}
