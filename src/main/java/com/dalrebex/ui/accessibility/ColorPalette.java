/*
 * Looks up colour component arrays by name in a fixed map, answering white for any name it does
 * not hold.
 */
package com.dalrebex.ui.accessibility;

import java.util.Map;

/**
 * Provides accessible color palettes for different modes.
 */
public class ColorPalette {
    public enum PaletteMode { DEFAULT, DEUTERANOPIA, PROTANOPIA, TRITANOPIA, HIGH_CONTRAST }

    /**
     * Entries are three-component arrays except background, which has a fourth component.
     */
    private final Map<String, int[]> colors = Map.of(
        "power_low", new int[]{0, 255, 0},
        "power_medium", new int[]{255, 255, 0},
        "power_high", new int[]{255, 0, 0},
        "background", new int[]{0, 0, 0, 100},
        "highlight", new int[]{0, 120, 255}
    );

    /**
     * A new white array is built on each miss, while hits return the map's own array instances.
     */
    public int[] getColor(String key) { return colors.getOrDefault(key, new int[]{255, 255, 255}); }

    public int[] getPalette(PaletteMode mode, String key) {
        return getColor(key); // mode is currently ignored
    }
}
