/*
 * Holds one package-level Theme per ThemeId and the active id, starting at DARK, and mirrors the
 * active theme into its own ThemeManager. setActive and applyCustomAccent, when the custom theme
 * is active, call syncManager, which converts the theme into the manager's record and makes it the
 * manager's active one.
 */
package com.dalrebex.ui.themes;

import com.dalrebex.ui.api.ThemeId;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

/** Holds the available themes; tracks the active one; supports custom accent. */
public final class ThemeRegistry {

    private final Map<ThemeId, Theme> themes = new EnumMap<>(ThemeId.class);
    private final ThemeManager manager;
    private ThemeId active = ThemeId.DARK;

    public ThemeRegistry() {
        // The manager must exist before syncManager runs, and registration comes first so the
        // active DARK entry is present.
        this.manager = new ThemeManager();
        registerDefaults();
        syncManager();
    }

    private void registerDefaults() {
        // Dark theme
        themes.put(ThemeId.DARK, new Theme(
                "dark", "Dark",
                0xFF1A1A2E, 0xFF16213E, 0xFFE0E0E0, 0xFFE94560,
                0xFF4BE07A, 0xFFE0A030, 0xFFFF5566, 0xFF3A3A55));
        // Light theme
        themes.put(ThemeId.LIGHT, new Theme(
                "light", "Light",
                0xFFF5F5F5, 0xFFFFFFFF, 0xFF101010, 0xFF6200EE,
                0xFF1B9E4A, 0xFFB26A00, 0xFFCC2222, 0xFFD0D0D0));
        // High contrast
        themes.put(ThemeId.HIGH_CONTRAST, new Theme(
                "high_contrast", "High Contrast",
                0xFF000000, 0xFF101010, 0xFFFFFFFF, 0xFFFFFF00,
                0xFF00FF00, 0xFFFFFF00, 0xFFFF0000, 0xFFFFFFFF));
        // AMOLED (true black)
        themes.put(ThemeId.AMOLED, new Theme(
                "amoled", "AMOLED",
                0xFF000000, 0xFF000000, 0xFFF2F2F2, 0xFF00E5FF,
                0xFF00FF66, 0xFFFFBB00, 0xFFFF3355, 0xFF222222));
        // Custom (accent replaceable)
        themes.put(ThemeId.CUSTOM, new Theme(
                "custom", "Custom",
                0xFF101018, 0xFF181820, 0xFFEAEAF0, 0xFF7C5CFF,
                0xFF46D17A, 0xFFE0A030, 0xFFFF5C7A, 0xFF33333F));
    }

    public void register(ThemeId id, Theme theme) {
        if (id == null || theme == null) return;
        // Replacing the active theme's entry here does not sync the manager; a later setActive
        // call does.
        themes.put(id, theme);
    }

    public Theme get(ThemeId id) {
        return themes.get(id);
    }

    public Optional<Theme> optional(ThemeId id) {
        return Optional.ofNullable(themes.get(id));
    }

    public Theme active() {
        return themes.get(active);
    }

    public ThemeId activeId() {
        return active;
    }

    public void setActive(ThemeId id) {
        // Null or unregistered ids leave both the active theme and the manager unchanged.
        if (id != null && themes.containsKey(id)) {
            this.active = id;
            syncManager();
        }
    }

    public Collection<Theme> allThemes() {
        // Returns the map's own values view, which follows later register calls.
        return themes.values();
    }

    public boolean isCustom() {
        return active == ThemeId.CUSTOM;
    }

    /** Replaces the custom theme's accent colour. */
    public void applyCustomAccent(int accent) {
        Theme custom = themes.get(ThemeId.CUSTOM);
        if (custom == null) return;
        // withAccent keeps the "custom" id, so syncing replaces the manager's earlier custom entry
        // rather than adding another.
        themes.put(ThemeId.CUSTOM, custom.withAccent(accent));
        if (active == ThemeId.CUSTOM) syncManager();
    }

    public ThemeManager manager() {
        return manager;
    }

    private void syncManager() {
        Theme current = themes.get(active);
        if (current == null) return;
        // The manager holds the active theme under its own id, channels it lacks taken from the nearest ones
        manager.register(new ThemeManager.Theme(current.id(), current.name(), current.background(), current.panel(),
                current.panel(), current.accent(), current.text(), current.text(), current.border(), current.border(),
                current.success(), current.error(), current.warning()));
        // Because the dark and light ids match the manager's built-ins, syncing those replaces the
        // manager's defaults; other ids add entries that stay after the active theme changes.
        manager.setTheme(current.id());
    }
}
