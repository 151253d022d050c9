/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.client.input;

/** A typed character. */
public record CharacterEvent(int codepoint) {}
