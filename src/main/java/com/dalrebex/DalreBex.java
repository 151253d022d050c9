/*
 * Sets up the mod when the loader calls onInitialize: it registers the command tree, ties the
 * shared recorder to server start and stop, and starts the security, plugin and AI singletons. The
 * recorder exists from class load, so every hook sees the same instance. On server start it is
 * given the server. On stopping it stops recording, clears its data and then drops the server, in
 * that order.
 */
package com.dalrebex;

import com.dalrebex.ai.AIManager;
import com.dalrebex.commands.DalreBexCommands;
import com.dalrebex.recorder.RecorderService;
import com.dalrebex.sdk.PluginManager;
import com.dalrebex.security.SecurityManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entrypoint of Redstone Debugger (fabric.mod.json "main").
 * Holds the mod's logger and its one RecorderService, which the hooks, commands and screens share.
 */
public class DalreBex implements ModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("dalrebex");

    /** Made with the class, before any hook can run; never null. */
    private static final RecorderService RECORDER = new RecorderService();

    public static RecorderService getRecorderService() { return RECORDER; }

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Redstone Debugger (26.x)");

        // ── Commands ─────────────────────────────────────────────────
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                DalreBexCommands.register(dispatcher));

        // ── Recorder lifecycle ───────────────────────────────────────
        RECORDER.setOnStopCallback(result ->
                LOGGER.info("Analysis: {} endpoints, {} problems", result.endpoints().size(), result.problems().size()));
        ServerLifecycleEvents.SERVER_STARTED.register(RecorderService::setServer);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            RECORDER.stopRecording();
            RECORDER.clear();
            RecorderService.setServer(null);
        });

        // ── Subsystems the commands read ─────────────────────────────
        SecurityManager.getInstance().initialize();
        // Sends one watchdog heartbeat at the end of every server tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> SecurityManager.getInstance().getWatchdog().heartbeat());
        PluginManager.getInstance().initialize();
        // The result is not kept. The first getInstance builds the manager, which registers the
        // provider and loads its ai.json entry.
        AIManager.getInstance();

        LOGGER.info("Redstone Debugger initialized");
    }
}
