/*
 * Holds a name-keyed table of presets. Each preset is a mutable bundle of performance mode,
 * overlay cap, frame rate target, visual toggles, compression and auto-save. The constructor fills
 * the table with four built-in presets; callers can add or replace entries by name and choose an
 * active preset by name. getActivePreset looks up the active name in the same table, so it
 * reflects any later replacement stored under that name.
 */
package com.dalrebex.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Built-in configuration presets: Potato, Balanced, High-End, Developer.
 * Each preset adjusts performance, rendering, and feature settings.
 */
public class PresetManager {

    public static class Preset {
        private final String name;
        /**
         * These field defaults equal the balanced built-in, so a custom preset starts from
         * balanced values until its setters are called.
         */
        private String performanceMode = "balanced";
        private int maxOverlays = 10;
        private int targetFps = 60;
        private boolean showParticles = true;
        private boolean animateUpdates = true;
        private boolean throttleWhenInactive = true;
        private String compression = "gzip";
        private boolean autoSave = true;

        public Preset(String name) { this.name = name; }

        public String getName() { return name; }
        public String getPerformanceMode() { return performanceMode; }
        public void setPerformanceMode(String v) { performanceMode = v; }
        public int getMaxOverlays() { return maxOverlays; }
        public void setMaxOverlays(int v) { maxOverlays = v; }
        public int getTargetFps() { return targetFps; }
        public void setTargetFps(int v) { targetFps = v; }
        public boolean isShowParticles() { return showParticles; }
        public void setShowParticles(boolean v) { showParticles = v; }
        public boolean isAnimateUpdates() { return animateUpdates; }
        public void setAnimateUpdates(boolean v) { animateUpdates = v; }
        public boolean isThrottleWhenInactive() { return throttleWhenInactive; }
        public void setThrottleWhenInactive(boolean v) { throttleWhenInactive = v; }
        public String getCompression() { return compression; }
        public void setCompression(String v) { compression = v; }
        public boolean isAutoSave() { return autoSave; }
        public void setAutoSave(boolean v) { autoSave = v; }
    }

    private final Map<String, Preset> presets = new LinkedHashMap<>();
    /**
     * Holds a name rather than a Preset; it must match a table key for getActivePreset to return
     * anything but null.
     */
    private String activePreset = "balanced";

    public PresetManager() {
        loadBuiltin();
    }

    private void loadBuiltin() {
        // Potato: minimal features, no fancy effects
        Preset potato = new Preset("potato");
        potato.setPerformanceMode("potato");
        potato.setMaxOverlays(3);
        potato.setTargetFps(30);
        potato.setShowParticles(false);
        potato.setAnimateUpdates(false);
        potato.setCompression("none");
        presets.put("potato", potato);

        // Balanced: default settings
        Preset balanced = new Preset("balanced");
        balanced.setPerformanceMode("balanced");
        balanced.setMaxOverlays(10);
        balanced.setTargetFps(60);
        balanced.setShowParticles(true);
        balanced.setAnimateUpdates(true);
        balanced.setCompression("gzip");
        presets.put("balanced", balanced);

        // High-End: full features
        Preset highEnd = new Preset("high_end");
        highEnd.setPerformanceMode("high_end");
        highEnd.setMaxOverlays(50);
        highEnd.setTargetFps(144);
        highEnd.setShowParticles(true);
        highEnd.setAnimateUpdates(true);
        highEnd.setCompression("zstd");
        presets.put("high_end", highEnd);

        // Developer: many overlays, no throttling when inactive
        Preset developer = new Preset("developer");
        developer.setPerformanceMode("developer");
        developer.setMaxOverlays(100);
        developer.setTargetFps(60);
        developer.setShowParticles(true);
        developer.setAnimateUpdates(true);
        developer.setCompression("none");
        developer.setThrottleWhenInactive(false);
        presets.put("developer", developer);
    }

    public Preset getPreset(String name) { return presets.get(name); }
    public Preset getActivePreset() { return presets.get(activePreset); }
    /**
     * The name is not checked against the table, so an unknown name makes getActivePreset return
     * null.
     */
    public void setActivePreset(String name) { activePreset = name; }
    /**
     * Returns the live map in insertion order, with the four built-ins first and custom presets
     * after them; changes made through it alter this manager.
     */
    public Map<String, Preset> getAllPresets() { return presets; }

    /** Register a custom preset. */
    public void registerPreset(Preset preset) {
        // A preset named like a built-in, such as "potato", replaces it while keeping its original
        // position in the iteration order.
        presets.put(preset.getName(), preset);
    }
}
