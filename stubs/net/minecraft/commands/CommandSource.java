/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Whoever runs a command and reads its replies. */
public interface CommandSource {
    void sendSystemMessage(Component message);
}
