/*
 * Holds one window's rectangle and visibility; the compact constructor clamps x and y to at least
 * 0 and the size to at least 240 by 160, so every instance, including with* copies, meets those
 * bounds, e.g. withSize(100, 500) gives 240 by 500.
 */
package com.dalrebex.ui.layouts;

/** Immutable layout snapshot for a single window. */
public record WindowLayout(int x, int y, int width, int height, boolean visible) {

    public static final int MIN_WIDTH = 240;
    public static final int MIN_HEIGHT = 160;

    public WindowLayout {
        x = Math.max(0, x);
        y = Math.max(0, y);
        width = Math.max(MIN_WIDTH, width);
        height = Math.max(MIN_HEIGHT, height);
    }

    public WindowLayout withPosition(int x, int y) {
        return new WindowLayout(x, y, width, height, visible);
    }

    public WindowLayout withSize(int width, int height) {
        return new WindowLayout(x, y, width, height, visible);
    }

    public WindowLayout withVisible(boolean visible) {
        return new WindowLayout(x, y, width, height, visible);
    }

    /**
     * Half-open test: with x 40 and width 420, px 459 is inside and 460 is not.
     */
    public boolean contains(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }
}
