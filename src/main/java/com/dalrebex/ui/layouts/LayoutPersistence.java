/*
 * Converts a map of window layouts to and from a JSON text file. save builds a nested map with a
 * version number and a "windows" object keyed by ScreenId strings, then writes Json's text for it.
 * load reads the file back, turning each key into a WindowId through ScreenId and each value into
 * a WindowLayout through parseLayout. load never throws: a missing file, a non-object "windows"
 * value or any runtime or I/O error yields whatever entries were collected so far, often none.
 */
package com.dalrebex.ui.layouts;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.util.Json;
import com.dalrebex.ui.util.ScreenId;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Reads/writes window layouts to a JSON file. Layouts are stored as
 * {@code windowId -> {x, y, width, height, visible}}.
 */
public final class LayoutPersistence {

    private LayoutPersistence() {}

    public static void save(Path file, Map<WindowId, WindowLayout> layouts) throws IOException {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("version", 1);
        Map<String, Object> windows = new LinkedHashMap<>();
        for (Map.Entry<WindowId, WindowLayout> entry : layouts.entrySet()) {
            WindowLayout l = entry.getValue();
            Map<String, Object> window = new LinkedHashMap<>();
            window.put("x", l.x());
            window.put("y", l.y());
            window.put("width", l.width());
            window.put("height", l.height());
            window.put("visible", l.visible());
            windows.put(ScreenId.toId(entry.getKey()), window);
        }
        root.put("windows", windows);

        // Parent folders are created first so a save into a fresh directory succeeds;
        // newBufferedWriter then truncates any existing file before writing.
        Files.createDirectories(file.getParent());
        try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            w.write(Json.write(root));
        }
    }

    /**
     * Loads layouts from disk. Missing/invalid files return an empty map so the
     * caller falls back to defaults rather than crashing.
     */
    public static Map<WindowId, WindowLayout> load(Path file) {
        Map<WindowId, WindowLayout> result = new LinkedHashMap<>();
        if (!Files.exists(file)) return result;
        try {
            String text = Files.readString(file, StandardCharsets.UTF_8);
            Map<String, Object> root = Json.parseObject(text);
            Object windowsObj = root.get("windows");
            // Anything other than an object under "windows", including its absence, counts as no
            // saved layout.
            if (!(windowsObj instanceof Map<?, ?> windows)) return result;
            for (Map.Entry<?, ?> e : windows.entrySet()) {
                String key = String.valueOf(e.getKey());
                // Keys that ScreenId cannot map and values that are not objects are skipped one at
                // a time, so one bad entry does not discard the others.
                ScreenId.fromId(key).ifPresent(id -> {
                    parseLayout(e.getValue()).ifPresent(l -> result.put(id, l));
                });
            }
        } catch (RuntimeException | IOException ignored) {
            // Treat any corruption as "no saved layout"; defaults will be used.
        }
        // If parsing fails partway, entries already added stay in the result and are returned.
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Optional<WindowLayout> parseLayout(Object value) {
        // Missing fields get fallbacks: position 0, minimum size and visible true, so {"x": 12.7}
        // becomes x 12, y 0, 240 by 160, shown; the WindowLayout constructor then clamps negatives
        // and undersized values.
        if (!(value instanceof Map<?, ?> raw)) return Optional.empty();
        Map<String, Object> map = (Map<String, Object>) raw;
        int x = asInt(map.get("x"), 0);
        int y = asInt(map.get("y"), 0);
        int width = asInt(map.get("width"), WindowLayout.MIN_WIDTH);
        int height = asInt(map.get("height"), WindowLayout.MIN_HEIGHT);
        boolean visible = asBoolean(map.get("visible"), true);
        return Optional.of(new WindowLayout(x, y, width, height, visible));
    }

    private static int asInt(Object o, int fallback) {
        // Any JSON number is accepted and narrowed with intValue, so fractions truncate toward
        // zero.
        if (o instanceof Number number) return number.intValue();
        return fallback;
    }

    private static boolean asBoolean(Object o, boolean fallback) {
        if (o instanceof Boolean flag) return flag;
        return fallback;
    }
}
