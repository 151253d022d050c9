/*
 * Declares client-only drawing operations for rectangles, lines and text with an optional shadow,
 * each drawn through a GuiGraphicsExtractor passed in per call.
 */
package com.dalrebex.compat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;

@Environment(EnvType.CLIENT)
public interface RenderingBridge {

    void drawRect(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color);

    void drawLine(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int color);

    void drawText(GuiGraphicsExtractor graphics, String text, int x, int y, int color, boolean shadow);
}
