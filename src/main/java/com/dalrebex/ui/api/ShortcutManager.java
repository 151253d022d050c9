/*
 * Maps action names to key codes, starting from a fixed default table and changed by bind, reset
 * and load. Two insertion-ordered maps are kept: defaults, which is filled once in the
 * constructor, and bindings, the live table that every lookup reads. save writes bindings to a
 * JSON file, and load merges a file back over them, so load can add actions that have no default.
 * actions and snapshot return copies, so callers cannot change the maps through them.
 */
package com.dalrebex.ui.api;

import com.dalrebex.ui.util.Json;
import com.dalrebex.ui.util.KeyCode;
import com.dalrebex.ui.util.Modifier;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Global shortcut bindings with JSON persistence support.
 */
public final class ShortcutManager {

    /**
     * Insertion order here fixes the order of actions(), snapshot() and the saved JSON, and
     * decides which action actionForKey finds first.
     */
    private final Map<String, KeyCode> bindings = new LinkedHashMap<>();
    /**
     * Only read after registerDefaults; reset and resetAll copy from it.
     */
    private final Map<String, KeyCode> defaults = new LinkedHashMap<>();

    public ShortcutManager() {
        // Defaults must be filled before they are copied, or the manager would start with no
        // bindings.
        registerDefaults();
        bindings.putAll(defaults);
    }

    private void registerDefaults() {
        defaults.put("ui.open_inspector", new KeyCode(73));
        defaults.put("ui.open_timeline", new KeyCode(84));
        defaults.put("ui.open_graph", new KeyCode(71));
        defaults.put("ui.open_search", new KeyCode(75, Set.of(Modifier.CONTROL)));
        defaults.put("ui.open_console", new KeyCode(76, Set.of(Modifier.CONTROL)));
        defaults.put("ui.open_settings", new KeyCode(79, Set.of(Modifier.CONTROL)));
        defaults.put("ui.close_window", new KeyCode(27));
        defaults.put("replay.play_pause", new KeyCode(32));
        defaults.put("replay.step_next", new KeyCode(39));
        defaults.put("replay.step_prev", new KeyCode(37));
        defaults.put("graph.collapse", new KeyCode(67));
        defaults.put("timeline.bookmark", new KeyCode(66));
    }

    /**
     * A null action or key code is ignored, so bindings never hold a null value; an existing
     * action is overwritten.
     */
    public void bind(String action, KeyCode code) {
        if (action == null || code == null) {
            return;
        }
        bindings.put(action, code);
    }

    public Optional<KeyCode> get(String action) {
        return Optional.ofNullable(bindings.get(action));
    }

    public KeyCode getOrDefault(String action, KeyCode fallback) {
        return bindings.getOrDefault(action, fallback);
    }

    /**
     * Only actions with a default can be reset; actions added by bind or load without a default
     * keep their binding.
     */
    public void reset(String action) {
        if (action == null || !defaults.containsKey(action)) {
            return;
        }
        bindings.put(action, defaults.get(action));
    }

    /**
     * Clearing first drops actions that have no default, so afterwards bindings equal the defaults
     * exactly.
     */
    public void resetAll() {
        bindings.clear();
        bindings.putAll(defaults);
    }

    public Collection<String> actions() {
        return new ArrayList<>(bindings.keySet());
    }

    public Map<String, KeyCode> snapshot() {
        return new LinkedHashMap<>(bindings);
    }

    /**
     * Linear scan in insertion order using KeyCode.equals; if two actions share a key code, the
     * one inserted first wins.
     */
    public Optional<String> actionForKey(KeyCode code) {
        if (code == null) {
            return Optional.empty();
        }
        for (Map.Entry<String, KeyCode> e : bindings.entrySet()) {
            if (e.getValue().equals(code)) {
                return Optional.of(e.getKey());
            }
        }
        return Optional.empty();
    }

    /**
     * Writes {"version":1,"shortcuts":{action:{"code":n,"modifiers":[names]}}} as UTF-8, creating
     * missing parent directories first; I/O failures propagate to the caller.
     */
    public void save(Path file) throws IOException {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("version", 1);
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, KeyCode> e : bindings.entrySet()) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("code", e.getValue().code());
            List<String> mods = new ArrayList<>();
            for (Modifier m : e.getValue().modifiers()) {
                mods.add(m.name());
            }
            o.put("modifiers", mods);
            map.put(e.getKey(), o);
        }
        root.put("shortcuts", map);
        Path parent = file.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        Files.writeString(file, Json.write(root), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    public void load(Path file) {
        if (!Files.exists(file)) {
            return;
        }
        // Any read or parse failure ends loading silently, and bindings put before the failure
        // stay in place.
        try {
            Map<String, Object> root = Json.parseObject(Files.readString(file, StandardCharsets.UTF_8));
            Object sc = root.get("shortcuts");
            if (!(sc instanceof Map<?, ?> map)) {
                return;
            }
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String action = String.valueOf(entry.getKey());
                Object v = entry.getValue();
                if (!(v instanceof Map<?, ?> m)) {
                    continue;
                }
                Map<String, Object> o = (Map<String, Object>) m;
                // A missing or non-numeric code becomes 0.
                int code = o.get("code") instanceof Number n ? n.intValue() : 0;
                Set<Modifier> mods = EnumSet.noneOf(Modifier.class);
                Object modList = o.get("modifiers");
                if (modList instanceof List<?> l) {
                    for (Object x : l) {
                        try {
                            // Names are matched with Enum.valueOf, so an unknown name is dropped
                            // and the rest are kept; for example, ["CONTROL","X"] keeps only
                            // CONTROL when X is not a Modifier constant.
                            mods.add(Modifier.valueOf(String.valueOf(x)));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }
                bindings.put(action, new KeyCode(code, mods));
            }
        } catch (RuntimeException | IOException ignored) {
        }
    }
}
