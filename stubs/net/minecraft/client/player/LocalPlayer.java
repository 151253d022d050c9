/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** The client's player; its messages print like the server's chat lines. */
public class LocalPlayer extends Player {
    public LocalPlayer(String name) { super(name); }

    /** Shows a message above the hotbar (overlay) or in the chat. */
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) System.out.println("[action bar] " + message.getString());
        else sendSystemMessage(message);
    }

    public Vec3 position() { return Vec3.ZERO; }
}
