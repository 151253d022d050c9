/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.util;

public interface RandomSource {
    int nextInt(int bound);

    static RandomSource create() { java.util.Random r = new java.util.Random(); return r::nextInt; }
}
