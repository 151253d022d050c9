/*
 * Maps action ids to key names in a thread-safe map seeded with eight defaults; binding an action
 * again replaces its key, and lookups of unknown actions return "UNBOUND".
 */
package com.dalrebex.ui.accessibility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of keyboard shortcuts for the debugger UI.
 */
public class KeyboardShortcuts {
    private final Map<String, String> bindings = new ConcurrentHashMap<>();

    public KeyboardShortcuts() { registerDefaults(); }

    private void registerDefaults() {
        bind("record.toggle", "R");
        bind("replay.play_pause", "SPACE");
        bind("replay.step_forward", "RIGHT");
        bind("replay.step_backward", "LEFT");
        bind("inspector.open", "I");
        bind("overlay.toggle", "O");
        bind("timeline.zoom_in", "PLUS");
        bind("timeline.zoom_out", "MINUS");
    }

    /**
     * One key per action; two actions may share a key, since nothing checks for clashes.
     */
    public void bind(String action, String key) { bindings.put(action, key); }

    public String getBinding(String action) { return bindings.getOrDefault(action, "UNBOUND"); }

    /**
     * Immutable snapshot, so later bind calls do not affect it.
     */
    public Map<String, String> getAllBindings() { return Map.copyOf(bindings); }
}
