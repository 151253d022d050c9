package com.dalrebex.compat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public interface RenderingBridge {

    void drawRect(class_332 graphics, int x, int y, int width, int height, int color);

    void drawLine(class_332 graphics, int x1, int y1, int x2, int y2, int color);

    void drawText(class_332 graphics, String text, int x, int y, int color, boolean shadow);
}
