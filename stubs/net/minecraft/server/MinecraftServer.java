/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The server: one overworld. */
public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);

    private final Commands commands = new Commands();

    public ServerLevel overworld() { return overworld; }
    public Commands getCommands() { return commands; }
}
