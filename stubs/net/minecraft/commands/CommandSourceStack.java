/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    private final CommandSource source;
    private final ServerLevel level;
    private final int permissionLevel;

    /** permissionLevel: the game's op levels, 0 (any player) to 4 (owner); 2 (gamemaster) runs the cheat commands. */
    public CommandSourceStack(CommandSource source, ServerLevel level, int permissionLevel) {
        this.source = source;
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel getLevel() { return level; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * broadcastToOps is ignored; the game also relays the message to operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        source.sendSystemMessage(message.get());
    }

    /** Failures show in red, as the game shows them. */
    public void sendFailure(Component message) {
        source.sendSystemMessage(Component.literal("§c" + message.getString()));
    }
}
