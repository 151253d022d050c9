/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.client.input;

/** A key press: GLFW key code, scancode, modifier bits; input() is the key code. */
public record KeyEvent(int key, int scancode, int modifiers) {
    public int input() { return key; }
}
