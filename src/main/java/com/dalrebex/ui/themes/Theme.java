package com.dalrebex.ui.themes;

/** An immutable theme: an id, a name and its ARGB colours. */
public record Theme(
        String id,
        String name,
        int background,
        int panel,
        int text,
        int accent,
        int success,
        int warning,
        int error,
        int border
) {
    /**
     * A null id becomes "unknown". A null name then takes the resolved id, so withName(null) names
     * the theme after its id.
     */
    public Theme {
        id = id == null ? "unknown" : id;
        name = name == null ? id : name;
    }

    /** Returns a copy of this theme with a different accent colour. */
    public Theme withAccent(int accent) {
        return new Theme(id, name, background, panel, text, accent, success, warning, error, border);
    }

    public Theme withName(String name) {
        return new Theme(id, name, background, panel, text, accent, success, warning, error, border);
    }

    public ThemePalette palette() {
        return new ThemePalette(this);
    }
}
