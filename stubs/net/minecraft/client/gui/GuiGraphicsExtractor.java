/* Stand-in for Minecraft 26.x (stubs/): only the members Redstone Debugger calls; not the game. */
package net.minecraft.client.gui;

import java.util.function.Consumer;

/**
 * What a frame draws. Nothing is rendered: each text drawn goes to the host's sink as
 * "[layer] text @x,y"; text with alpha 0 is skipped, as the game does not show it.
 */
public class GuiGraphicsExtractor {
    private final String layer;
    private final Consumer<String> out;

    public GuiGraphicsExtractor(String layer, Consumer<String> out) {
        this.layer = layer;
        this.out = out;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {}

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        if (argb >>> 24 != 0) out.accept("[" + layer + "] " + text + " @" + x + "," + y);
    }
}
