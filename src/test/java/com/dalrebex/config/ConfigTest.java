/*
 * Round-trips settings through ImportExportManager: one config with three changed values is
 * exported to a string, and a fresh config imported from that string must hold the same three
 * values. Each manager gets its own new profile, workspace and preset managers.
 */
package com.dalrebex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Settings export and import (config; no start reaches it). */
class ConfigTest {

    @Test
    void exportedSettingsComeBackOnImport() {
        DalreBexConfig config = new DalreBexConfig();
        // One setting from each of the general, recorder and appearance sections, so the round
        // trip covers all three.
        config.getGeneral().setDebugMode(true);
        config.getRecorder().setBufferSize(1234);
        config.getAppearance().setTheme("light");
        String exported = new ImportExportManager(config, new ProfileManager(), new WorkspaceManager(), new PresetManager()).exportAll();

        DalreBexConfig imported = new DalreBexConfig();
        new ImportExportManager(imported, new ProfileManager(), new WorkspaceManager(), new PresetManager()).importFromString(exported);
        assertTrue(imported.getGeneral().isDebugMode());
        assertEquals(1234, imported.getRecorder().getBufferSize());
        assertEquals("light", imported.getAppearance().getTheme());
    }
}
