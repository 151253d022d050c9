/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.commands;

/** The registries a command may look things up in; the mod uses none. */
public interface CommandBuildContext {}
