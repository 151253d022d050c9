/*
 * Drawing operations: fill a rectangle between two corners, draw text with or without shadow, and
 * measure text height and width.
 */
package com.dalrebex.bridges;

public interface DrawContextBridge {
    void fill(int x1, int y1, int x2, int y2, int color);
    void drawString(String text, int x, int y, int color, boolean shadow);
    void drawString(String text, int x, int y, int color);
    int fontHeight();
    int stringWidth(String text);
}
