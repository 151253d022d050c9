/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world.entity.player;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;

public class Player implements CommandSource {
    private final String name;

    public Player(String name) { this.name = name; }

    public Component getName() { return Component.literal(name); }

    /** Chat lines sent to this player; the stand-in prints them. */
    @Override public void sendSystemMessage(Component message) { System.out.println("[chat] " + message.getString()); }
}
