/*
 * Plugin loading front for a PluginManager. Discovery logs a message and returns true, and ID
 * validation records an error diagnostic on the manager for a null or blank ID.
 */
package com.dalrebex.sdk;

import com.dalrebex.DalreBex;
import com.dalrebex.sdk.diagnostics.PluginDiagnostics;

public class PluginLoader {
    private final PluginManager pluginManager;

    public PluginLoader(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    public boolean discoverAndLoad() {
        DalreBex.LOGGER.info("Discovering plugins via ServiceLoader");
        return true;
    }

    public boolean validatePlugin(String pluginId) {
        // A null or blank ID is recorded at ERROR level with the ID passed as given, and the
        // method returns false.
        if (pluginId == null || pluginId.isBlank()) {
            pluginManager.getDiagnostics().record(pluginId, "Invalid plugin ID", PluginDiagnostics.DiagnosticLevel.ERROR);
            return false;
        }
        return true;
    }
}
