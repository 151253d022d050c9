/*
 * Converts a package-level Theme to a flat JSON object of its id, name and eight colour ints, and
 * back, with file save and load wrappers that use UTF-8.
 */
package com.dalrebex.ui.themes;

import com.dalrebex.ui.util.Json;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/** Serialises a {@link Theme} to/from a JSON object. */
public final class ThemeSerializer {

    private ThemeSerializer() {}

    public static String serialize(Theme theme) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", theme.id());
        o.put("name", theme.name());
        // Colours are stored as Java ints, so opaque ones such as 0xFF101018 have the top bit set
        // and are negative.
        o.put("background", theme.background());
        o.put("panel", theme.panel());
        o.put("text", theme.text());
        o.put("accent", theme.accent());
        o.put("success", theme.success());
        o.put("warning", theme.warning());
        o.put("error", theme.error());
        o.put("border", theme.border());
        return Json.write(o);
    }

    public static Theme deserialize(String text) {
        Map<String, Object> o = Json.parseObject(text);
        // Missing fields fall back to the values ThemeRegistry uses for its CUSTOM theme, so an
        // empty object yields that theme with id "custom".
        return new Theme(
                str(o.get("id"), "custom"),
                str(o.get("name"), "Custom"),
                num(o.get("background"), 0xFF101018),
                num(o.get("panel"), 0xFF181820),
                num(o.get("text"), 0xFFEAEAF0),
                num(o.get("accent"), 0xFF7C5CFF),
                num(o.get("success"), 0xFF46D17A),
                num(o.get("warning"), 0xFFE0A030),
                num(o.get("error"), 0xFFFF5C7A),
                num(o.get("border"), 0xFF33333F)
        );
    }

    public static void save(Path file, Theme theme) throws IOException {
        Path parent = file.getParent();
        // Missing parent directories are created first; an existing file is overwritten.
        if (parent != null) Files.createDirectories(parent);
        Files.writeString(file, serialize(theme), StandardCharsets.UTF_8);
    }

    public static Theme load(Path file) throws IOException {
        return deserialize(Files.readString(file, StandardCharsets.UTF_8));
    }

    private static String str(Object o, String fallback) {
        return o == null ? fallback : String.valueOf(o);
    }

    private static int num(Object o, int fallback) {
        // Only Number values count, so a colour written as a string such as "123" falls back, and
        // fractional numbers are truncated by intValue.
        return o instanceof Number n ? n.intValue() : fallback;
    }
}
