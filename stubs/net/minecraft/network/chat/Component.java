/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) { return () -> text; }
}
