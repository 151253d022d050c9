/*
 * Keeps a registry of named overlay layers, each tagged as world, HUD or both, and a separate
 * on/off flag for each id. The two are separate maps: a layer's description lives in one and its
 * flag in the other. Registration order is kept, so the enabled-layer lists come back in that
 * order. The constructor registers the default set with every flag off, then switches two HUD
 * layers on.
 */
package com.dalrebex.render.overlay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages which overlay layers are active.
 */
public class OverlayManager {

    public enum LayerType { WORLD, HUD, BOTH }

    /**
     * Insertion-ordered, so getEnabledWorldLayers and getEnabledHudLayers return ids in
     * registration order.
     */
    private final Map<String, OverlayLayer> layers = new LinkedHashMap<>();
    /**
     * setEnabled and toggle can add flags for ids that have no layer. Such ids never show up in
     * the enabled lists, because those lists walk layers rather than this map.
     */
    private final Map<String, Boolean> toggles = new ConcurrentHashMap<>();

    public record OverlayLayer(String id, String displayName, LayerType type) {}

    public OverlayManager() {
        // This must run before the setEnabled calls below, because register resets each flag to
        // false and would undo them.
        registerDefaults();
        // The HUD shows the recorder's state and event count from the start
        setEnabled("debug_text", true);
        setEnabled("event_indicators", true);
    }

    private void registerDefaults() {
        register("selection_highlight", "Selection Highlight", LayerType.WORLD);
        register("signal_paths", "Signal Paths", LayerType.WORLD);
        register("dependency_lines", "Dependency Lines", LayerType.WORLD);
        register("node_labels", "Node Labels", LayerType.WORLD);
        register("chunk_overlay", "Chunk Overlay", LayerType.WORLD);
        register("graph_overlay", "Graph Overlay", LayerType.WORLD);
        register("event_indicators", "Event Indicators", LayerType.HUD);
        register("tick_timeline", "Tick Timeline", LayerType.HUD);
        register("heatmap", "Heatmap", LayerType.WORLD);
        register("performance_overlay", "Performance Overlay", LayerType.HUD);
        register("debug_text", "Debug Text", LayerType.HUD);
    }

    public void register(String id, String displayName, LayerType type) {
        layers.put(id, new OverlayLayer(id, displayName, type));
        // Registering an id again replaces its layer and switches it back off.
        toggles.put(id, false);
    }

    public boolean isEnabled(String id) { return toggles.getOrDefault(id, false); }
    public void setEnabled(String id, boolean enabled) { toggles.put(id, enabled); }

    public void toggle(String id) {
        // merge stores true when the id has no flag yet and otherwise stores the negation of the
        // old value, so an unknown id turns on at its first toggle.
        toggles.merge(id, true, (old, v) -> !old);
    }

    /**
     * replaceAll changes only ids that already have a flag and adds no entries.
     */
    public void enableAll() { toggles.replaceAll((k, v) -> true); }
    public void disableAll() { toggles.replaceAll((k, v) -> false); }

    public OverlayLayer getLayer(String id) { return layers.get(id); }

    public List<String> getEnabledWorldLayers() {
        List<String> result = new ArrayList<>();
        layers.forEach((id, layer) -> {
            // BOTH layers pass this check as well as WORLD layers, so a BOTH layer appears in both
            // the world and HUD lists.
            if (toggles.getOrDefault(id, false) && layer.type() != LayerType.HUD) {
                result.add(id);
            }
        });
        return result;
    }

    public List<String> getEnabledHudLayers() {
        List<String> result = new ArrayList<>();
        layers.forEach((id, layer) -> {
            if (toggles.getOrDefault(id, false) && layer.type() != LayerType.WORLD) {
                result.add(id);
            }
        });
        return result;
    }

    /**
     * This is a read-only view of the live flag map, so later changes show through it.
     */
    public Map<String, Boolean> allToggles() { return Collections.unmodifiableMap(toggles); }
    public Collection<OverlayLayer> allLayers() { return Collections.unmodifiableCollection(layers.values()); }
}
