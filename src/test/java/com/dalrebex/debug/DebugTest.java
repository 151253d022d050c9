/*
 * Adds ten power watches on different wires in quick succession and expects a count of ten, so
 * watches created close together in time never overwrite each other.
 */
package com.dalrebex.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrebex.debug.watches.WatchManager;

import org.junit.jupiter.api.Test;

/** The debugger's watch list (no start reaches it). */
class DebugTest {

    @Test
    void watchesAddedInOneMillisecondAreAllKept() {
        WatchManager watches = new WatchManager();
        for (int i = 0; i < 10; i++) watches.addWatch("power", "wire " + i);
        assertEquals(10, watches.count());
    }
}
