/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.client.input;

/** A mouse click at GUI-scaled x, y. */
public record MouseButtonEvent(double x, double y) {}
