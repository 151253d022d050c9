/*
 * Keeps themes by string id in insertion order, with one id marked active; three built-in themes
 * are registered at construction and "dark" starts active. Themes here use the nested Theme
 * record, which has more colour channels than the package-level Theme, so ThemeRegistry converts
 * into it when syncing.
 */
package com.dalrebex.ui.themes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Manages named UI themes with ARGB colour channels. Defaults to the
 * "dark" theme.
 */
public class ThemeManager {

    private final Map<String, Theme> themes = new LinkedHashMap<>();
    private String activeTheme;

    public ThemeManager() {
        registerDefaults();
        this.activeTheme = "dark";
    }

    private void registerDefaults() {
        // Inside this class Theme names the nested record, so these arguments follow its order:
        // id, name, then eleven colours from background through warning.
        themes.put("dark", new Theme(
                "dark", "Dark Theme",
                0xFF1A1A2E, 0xFF16213E, 0xFF0F3460, 0xFFE94560,
                0xFFFFFFFF, 0xFFCCCCCC, 0xFF888888, 0xFF444444,
                0xFF00FF00, 0xFFFF0000, 0xFFFFFF00
        ));
        themes.put("light", new Theme(
                "light", "Light Theme",
                0xFFF5F5F5, 0xFFFFFFFF, 0xFFE0E0E0, 0xFF6200EE,
                0xFF000000, 0xFF333333, 0xFF888888, 0xFFCCCCCC,
                0xFF00AA00, 0xFFDD0000, 0xFFCCAA00
        ));
        themes.put("redstone", new Theme(
                "redstone", "Redstone Theme",
                0xFF1A0000, 0xFF2A0000, 0xFF3A0000, 0xFFFF4444,
                0xFFFF8888, 0xFFFF6666, 0xFF884444, 0xFF442222,
                0xFF00FF00, 0xFFFF0000, 0xFFFFFF00
        ));
    }

    /** Adds a theme, or replaces the one with its id. */
    public void register(Theme theme) {
        // The theme must be non-null because its id is read before storing; a matching id,
        // including a built-in one, is overwritten.
        themes.put(theme.id(), theme);
    }

    public void setTheme(String id) {
        // Unknown ids are ignored and entries are never removed, so active() always finds a theme.
        if (themes.containsKey(id)) this.activeTheme = id;
    }

    public Theme active() {
        return themes.get(activeTheme);
    }

    public Theme get(String id) {
        return themes.get(id);
    }

    public Collection<Theme> allThemes() {
        return Collections.unmodifiableCollection(themes.values());
    }

    public String activeId() {
        return activeTheme;
    }

    /** Theme record holding all colour channels. */
    public record Theme(
            String id,
            String name,
            int background,
            int surface,
            int primary,
            int accent,
            int textPrimary,
            int textSecondary,
            int textDisabled,
            int border,
            int success,
            int error,
            int warning
    ) {}
}
