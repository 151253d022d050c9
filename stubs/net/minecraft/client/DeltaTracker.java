/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.client;

public interface DeltaTracker {
    /** A whole tick between frames. */
    DeltaTracker ONE = new DeltaTracker() {};
}
