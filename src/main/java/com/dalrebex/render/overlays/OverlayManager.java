/*
 * Keeps named layers in a concurrent map. Each layer is an immutable record holding its enabled
 * flag, priority and category. Toggling and the bulk enable or disable calls swap in new records
 * rather than changing existing ones. The constructor seeds seven defaults, three of which start
 * enabled.
 */
package com.dalrebex.render.overlays;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages overlay layers and their visibility.
 */
public class OverlayManager {

    public record OverlayLayer(String name, boolean enabled, int priority, String category) {}

    private final Map<String, OverlayLayer> layers = new ConcurrentHashMap<>();

    public OverlayManager() {
        registerDefaults();
    }

    private void registerDefaults() {
        addLayer("powered_dust", true, 10, "signals");
        addLayer("signal_strength", true, 20, "signals");
        addLayer("update_order", false, 30, "timing");
        addLayer("scheduled_ticks", false, 40, "timing");
        addLayer("neighbor_updates", false, 50, "events");
        addLayer("component_states", true, 60, "components");
        addLayer("chunk_borders", false, 70, "world");
    }

    public void addLayer(String name, boolean enabled, int priority, String category) {
        // Adding an existing name overwrites that layer completely.
        layers.put(name, new OverlayLayer(name, enabled, priority, category));
    }

    public boolean toggleLayer(String name) {
        OverlayLayer layer = layers.get(name);
        // Returns false for unknown names instead of creating a layer.
        if (layer == null) return false;
        // The record is immutable, so a copy with the flag flipped replaces it, keeping the
        // priority and category.
        layers.put(name, new OverlayLayer(name, !layer.enabled(), layer.priority(), layer.category()));
        return true;
    }

    public OverlayLayer getLayer(String name) { return layers.get(name); }
    /**
     * Map.copyOf takes an immutable snapshot, so later toggles don't appear in it.
     */
    public Map<String, OverlayLayer> getAllLayers() { return Map.copyOf(layers); }

    public void enableAll() {
        // Rebuilds every record with the flag set and keeps the other fields.
        layers.replaceAll((k, v) -> new OverlayLayer(v.name(), true, v.priority(), v.category()));
    }

    public void disableAll() {
        layers.replaceAll((k, v) -> new OverlayLayer(v.name(), false, v.priority(), v.category()));
    }
}
