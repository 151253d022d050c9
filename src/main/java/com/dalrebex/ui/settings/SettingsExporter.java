/*
 * Turns a SettingsRegistry into JSON and back. toJson writes a version number plus, under
 * "settings", one object per entry keyed by its key in registry order; save writes that text to a
 * file as UTF-8. apply reads the same shape and converts each stored value to the type of the
 * entry's current value before setting it.
 */
package com.dalrebex.ui.settings;

import com.dalrebex.ui.util.Json;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/** Writes the whole registry as JSON and applies exported JSON back onto it. */
public final class SettingsExporter {

    private SettingsExporter() {}

    public static String toJson(SettingsRegistry registry) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("version", 1);
        Map<String, Object> settings = new LinkedHashMap<>();
        for (SettingEntry<?> e : registry.all()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("category", e.category().name());
            o.put("value", e.get());
            o.put("default", e.defaultValue());
            o.put("description", e.description());
            settings.put(e.key(), o);
        }
        root.put("settings", settings);
        return Json.write(root);
    }

    public static void save(SettingsRegistry registry, Path file) throws IOException {
        Path parent = file.getParent();
        if (parent != null) Files.createDirectories(parent);
        Files.writeString(file, toJson(registry), StandardCharsets.UTF_8);
    }

    /** Applies values from a previously exported JSON onto a registry. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void apply(SettingsRegistry registry, String json) {
        // Only "value" is read back; version, category, default and description are ignored, and
        // keys the registry lacks are skipped, so importing never adds settings.
        Map<String, Object> root = Json.parseObject(json);
        Object settingsObj = root.get("settings");
        if (!(settingsObj instanceof Map<?, ?> settings)) return;
        for (Map.Entry<?, ?> entry : settings.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (!(value instanceof Map<?, ?> m)) continue;
            Map<String, Object> o = (Map<String, Object>) m;
            Object v = o.get("value");
            registry.getSetting(key).ifPresent(e -> setUntyped(e, v));
        }
    }

    private static void setUntyped(SettingEntry e, Object v) {
        if (v == null) return;
        // The target type follows the current value, so a null or other-typed current value leaves
        // the entry unchanged; values the validator rejects are dropped silently, and Boolean is
        // true only for the text "true" in any case.
        Object current = e.get();
        if (current instanceof String) e.set(String.valueOf(v));
        else if (current instanceof Boolean) e.set(Boolean.valueOf(String.valueOf(v)));
        else if (current instanceof Integer) e.set((int) toNumber(v));
        else if (current instanceof Long) e.set((long) toNumber(v));
        else if (current instanceof Double) e.set(toNumber(v));
        else if (current instanceof Float) e.set((float) toNumber(v));
    }

    /**
     * Non-numbers are parsed from their text, falling back to 0; with the casts above, an Integer
     * setting given "abc" gets 0 and one given 2.9 gets 2.
     */
    private static double toNumber(Object v) {
        if (v instanceof Number n) return n.doubleValue();
        try { return Double.parseDouble(String.valueOf(v)); } catch (NumberFormatException e) { return 0d; }
    }
}
