/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
