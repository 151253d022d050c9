package com.dalrebex.render;

/**
 * Color definitions for redstone debugging overlays.
 */
public class ColorPalette {

    // ======================== Signal Colors ========================

    public static final int ACTIVE      = 0xFF00FF00;  // Green
    public static final int FAILURE     = 0xFFFF0000;  // Red
    public static final int WARNING     = 0xFFFFFF00;  // Yellow
    public static final int DEPENDENCY  = 0xFF4488FF;  // Blue
    public static final int TIMING      = 0xFFFF00FF;  // Magenta
    public static final int DISABLED    = 0xFF888888;  // Gray

    // ======================== Overlay Colors ========================

    public static final int SELECTION   = 0x44FFFFFF;  // White translucent
    public static final int SIGNAL_LOW  = 0x44FF6600;  // Orange translucent
    public static final int SIGNAL_HIGH = 0x44FF0000;  // Red translucent
    public static final int GRID_LINE   = 0x22FFFFFF;  // White translucent
    public static final int LABEL_BG    = 0xCC000000;  // Black translucent

    /**
     * Maps a redstone power level (0-15) to a translucent color.
     * <p>Uses a linear gradient from green (0) to red (15).</p>
     */
    public static int powerColor(int power) {
        // Colors are ARGB with alpha 0x44 and blue always 0. Power 0 gives 0x4400FF00 and 15 gives
        // 0x44FF0000. The input is not clamped, so callers must pass 0 to 15.
        float t = power / 15.0f;
        int r = (int)(255 * t);
        int g = (int)(255 * (1.0f - t));
        return 0x44000000 | (r << 16) | (g << 8);
    }
}
