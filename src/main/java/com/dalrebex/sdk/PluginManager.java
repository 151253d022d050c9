/*
 * Central plugin runtime, held as a lazily created shared instance. It owns one registry, event
 * bus, permission manager, compatibility manager and diagnostics store. It also tracks each
 * plugin's lifecycle state in a concurrent map keyed by plugin ID. initialize must run before
 * loadPlugin accepts anything, and shutdown unloads every tracked plugin and clears the flag so
 * that initialize can run again.
 */
package com.dalrebex.sdk;

import com.dalrebex.DalreBex;
import com.dalrebex.sdk.compatibility.CompatibilityManager;
import com.dalrebex.sdk.diagnostics.PluginDiagnostics;
import com.dalrebex.sdk.events.EventBus;
import com.dalrebex.sdk.lifecycle.PluginLifecycle;
import com.dalrebex.sdk.permissions.PermissionManager;
import com.dalrebex.sdk.registry.PluginRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    /**
     * Created on the first getInstance call; synchronizing that method keeps two threads from each
     * creating an instance.
     */
    private static PluginManager instance;

    private final PluginRegistry registry = new PluginRegistry();
    private final EventBus eventBus = new EventBus();
    private final PermissionManager permissionManager = new PermissionManager();
    private final CompatibilityManager compatibilityManager = new CompatibilityManager();
    private final PluginDiagnostics diagnostics = new PluginDiagnostics();
    /**
     * A concurrent map lets shutdown remove entries through unloadPlugin while iterating the key
     * set, without a ConcurrentModificationException.
     */
    private final Map<String, PluginLifecycle> pluginStates = new ConcurrentHashMap<>();
    /**
     * Set by initialize and cleared by shutdown; loadPlugin refuses work while it is false.
     */
    private boolean initialized;

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void initialize() {
        // Repeated calls return here, so built-in events are registered and the compatibility
        // matrix is loaded once per initialized period.
        if (initialized) return;
        DalreBex.LOGGER.info("Initializing Plugin SDK v{}", SDKVersion.CURRENT.toVersionString());
        eventBus.registerBuiltinEvents();
        compatibilityManager.loadCompatibilityMatrix();
        initialized = true;
    }

    public void shutdown() {
        for (String pluginId : pluginStates.keySet()) {
            unloadPlugin(pluginId);
        }
        pluginStates.clear();
        initialized = false;
    }

    public boolean loadPlugin(String pluginId) {
        // Loading is refused with false before initialize or after shutdown. Loading an ID that is
        // already present just overwrites its state with LOADED.
        if (!initialized) return false;
        pluginStates.put(pluginId, PluginLifecycle.LOADED);
        DalreBex.LOGGER.info("Loaded plugin: {}", pluginId);
        return true;
    }

    public boolean unloadPlugin(String pluginId) {
        // Removing an unknown ID does nothing to the map, but it still logs and returns true.
        pluginStates.remove(pluginId);
        DalreBex.LOGGER.info("Unloaded plugin: {}", pluginId);
        return true;
    }

    public PluginLifecycle getState(String pluginId) {
        // Any ID not in the map, including one that has been unloaded, reports DISCOVERED.
        return pluginStates.getOrDefault(pluginId, PluginLifecycle.DISCOVERED);
    }

    public PluginRegistry getRegistry() { return registry; }
    public EventBus getEventBus() { return eventBus; }
    public PermissionManager getPermissionManager() { return permissionManager; }
    public CompatibilityManager getCompatibilityManager() { return compatibilityManager; }
    public PluginDiagnostics getDiagnostics() { return diagnostics; }
    public boolean isInitialized() { return initialized; }
}
