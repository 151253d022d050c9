/* Stand-in for Fabric Loader (stubs/): the game's start once the mod is initialised. Kept apart from
 * Launcher so that no Minecraft class loads before the weaver is installed. */
package net.fabricmc.loader.impl;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;

final class GameStart {
    private GameStart() {}

    /** The client, before its entrypoints run (as in the game, they run while Minecraft starts). */
    static void startClient() {
        new Minecraft(new LocalPlayer("Steve"));
    }

    /** The integrated server; the client then shows its overworld (singleplayer). */
    static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), new net.minecraft.commands.CommandBuildContext() {}, Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        Minecraft.getInstance().level = server.overworld();
        return server;
    }
}
