/*
 * Adapts the mod's DrawContextBridge calls to one GuiGraphicsExtractor and Font pair. Fills and
 * text go to the graphics object, and line height and text width come from the font.
 */
package com.dalrebex.bridges.impl;

import com.dalrebex.bridges.DrawContextBridge;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class DrawContextBridgeImpl implements DrawContextBridge {

    private final GuiGraphicsExtractor graphics;
    private final Font font;

    public DrawContextBridgeImpl(GuiGraphicsExtractor graphics, Font font) {
        this.graphics = graphics;
        this.font = font;
    }

    @Override
    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.fill(x1, y1, x2, y2, color);
    }

    @Override
    public void drawString(String text, int x, int y, int color, boolean shadow) {
        graphics.text(font, text, x, y, color, shadow);
    }

    @Override
    public void drawString(String text, int x, int y, int color) {
        // The four-argument form always draws with a shadow. Callers that want flat text pass
        // false to the five-argument form.
        drawString(text, x, y, color, true);
    }

    @Override
    public int fontHeight() { return font.lineHeight; }

    @Override
    public int stringWidth(String text) { return font.width(text); }
}
