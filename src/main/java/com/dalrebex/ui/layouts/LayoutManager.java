package com.dalrebex.ui.layouts;

import com.dalrebex.ui.api.WindowId;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Owns the in-memory window layouts: position, size, and visibility per
 * {@link WindowId}. Provides a default layout, move/resize/visibility
 * toggles, reset, and load/save via {@link LayoutPersistence}.
 */
public final class LayoutManager {

    private final Map<WindowId, WindowLayout> layouts = new LinkedHashMap<>();
    private final Map<WindowId, WindowLayout> defaults = new LinkedHashMap<>();

    public LayoutManager() {
        buildDefaultLayout();
        layouts.putAll(defaults);
    }

    private void buildDefaultLayout() {
        // Tile windows in a grid of four columns, hidden by default.
        int left = 40;
        int top = 40;
        int w = 420;
        int h = 300;
        int gap = 30;

        WindowId[] ids = WindowId.values();
        for (int i = 0; i < ids.length; i++) {
            // Column is i % 4 and row is i / 4. For example, index 5 sits at column 1, row 1,
            // giving x = 40 + 450 = 490 and y = 40 + 330 = 370.
            int x = left + (i % 4) * (w + gap);
            int y = top + (i / 4) * (h + gap);
            defaults.put(ids[i], new WindowLayout(x, y, w, h, false));
        }
    }

    public void set(WindowId id, WindowLayout layout) {
        // A null id or layout is ignored silently rather than stored.
        if (id == null || layout == null) return;
        layouts.put(id, layout);
    }

    /**
     * Does nothing for an id that has no layout entry.
     */
    public void move(WindowId id, int x, int y) {
        get(id).ifPresent(l -> layouts.put(id, l.withPosition(x, y)));
    }

    public void resize(WindowId id, int width, int height) {
        get(id).ifPresent(l -> layouts.put(id, l.withSize(width, height)));
    }

    public void setVisible(WindowId id, boolean visible) {
        get(id).ifPresent(l -> layouts.put(id, l.withVisible(visible)));
    }

    public Optional<WindowLayout> get(WindowId id) {
        return Optional.ofNullable(layouts.get(id));
    }

    public Map<WindowId, WindowLayout> all() {
        // Read-only live view, so it shows later changes made through this manager.
        return Collections.unmodifiableMap(layouts);
    }

    public void resetToDefaults() {
        layouts.clear();
        layouts.putAll(defaults);
    }

    public void save(Path file) {
        try {
            LayoutPersistence.save(file, layouts);
        } catch (IOException ignored) {
            // Persistence is best-effort; don't break the UI.
        }
    }

    public void load(Path file) {
        Map<WindowId, WindowLayout> loaded = LayoutPersistence.load(file);
        // A missing or unreadable file leaves the current layouts untouched instead of resetting
        // them.
        if (loaded.isEmpty()) return;
        // Merge: keep defaults for windows absent from disk.
        layouts.clear();
        // Defaults go in first so that entries loaded from disk override them.
        layouts.putAll(defaults);
        layouts.putAll(loaded);
    }
}
