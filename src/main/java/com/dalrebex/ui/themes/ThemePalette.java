/*
 * Copies the colour channels of a package-level Theme into fields at construction and exposes
 * them, plus alpha-adjusted background, panel and accent colours and a text-to-accent blend, all
 * computed through UIUtil.
 */
package com.dalrebex.ui.themes;

import com.dalrebex.ui.util.UIUtil;

/** Resolved colour access on top of a {@link Theme}. */
public final class ThemePalette {

    private final String id;
    private final int background;
    private final int panel;
    private final int text;
    private final int accent;
    private final int success;
    private final int warning;
    private final int error;
    private final int border;

    /**
     * The palette keeps these copied values, so a theme made later with withAccent needs a new
     * palette.
     */
    public ThemePalette(Theme theme) {
        this.id = theme.id();
        this.background = theme.background();
        this.panel = theme.panel();
        this.text = theme.text();
        this.accent = theme.accent();
        this.success = theme.success();
        this.warning = theme.warning();
        this.error = theme.error();
        this.border = theme.border();
    }

    public String id() { return id; }
    public int background() { return background; }
    public int panel() { return panel; }
    public int text() { return text; }
    public int accent() { return accent; }
    public int success() { return success; }
    public int warning() { return warning; }
    public int error() { return error; }
    public int border() { return border; }

    /** Background colour with the given alpha. */
    public int background(int alpha) {
        // The stored background colour and alpha go to UIUtil.withAlpha; panel(int) and
        // accent(int) work the same way.
        return UIUtil.withAlpha(background, alpha);
    }

    public int panel(int alpha) {
        return UIUtil.withAlpha(panel, alpha);
    }

    public int accent(int alpha) {
        return UIUtil.withAlpha(accent, alpha);
    }

    /** Blend between text and accent colour by {@code t}. */
    public int blendWithAccent(float t) {
        // t is passed straight to UIUtil.mix, with text as the first colour and accent as the
        // second.
        return UIUtil.mix(text, accent, t);
    }
}
