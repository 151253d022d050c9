/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_R = GLFW.GLFW_KEY_R;
    public static final int KEY_F6 = GLFW.GLFW_KEY_F6;
    public static final int KEY_F7 = GLFW.GLFW_KEY_F7;
    public static final int KEY_F8 = GLFW.GLFW_KEY_F8;
    public static final int KEY_F9 = GLFW.GLFW_KEY_F9;
    public static final int KEY_F10 = GLFW.GLFW_KEY_F10;
    public static final int KEY_F12 = GLFW.GLFW_KEY_F12;

    public enum Type { KEYSYM }

    private InputConstants() {}
}
