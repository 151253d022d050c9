/*
 * Gathers render settings around one RenderConfig: a performance mode preset, an on/off flag per
 * overlay type, and a free-form key/value map. Choosing a mode writes that preset's cull distance
 * and frame budget into the config, overwriting values set earlier through the individual setters,
 * while setters called afterwards hold until the next mode change. The remaining getters and
 * setters pass straight through to the config.
 */
package com.dalrebex.render.settings;

import com.dalrebex.render.RenderConfig;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.PerformanceMode;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class RenderSettings {

    private final RenderConfig config = new RenderConfig();
    private final Map<OverlayType, Boolean> overlayEnabled = new EnumMap<>(OverlayType.class);
    private final Map<String, Object> raw = new HashMap<>();
    private PerformanceMode mode = PerformanceMode.BALANCED;

    /**
     * Every overlay type starts disabled, and the BALANCED preset is applied, giving cull distance
     * 64 and a 5 ms budget.
     */
    public RenderSettings() {
        for (OverlayType type : OverlayType.values()) {
            overlayEnabled.put(type, false);
        }
        applyMode(mode);
    }

    private void applyMode(PerformanceMode m) {
        // Cull distance doubles per step (32, 64, 128, 256) while the budget rises 3, 5, 8, 16 ms;
        // a null mode makes this switch throw NullPointerException.
        switch (m) {
            case POTATO -> { config.setCullDistance(32); config.setFrameBudgetMs(3); }
            case BALANCED -> { config.setCullDistance(64); config.setFrameBudgetMs(5); }
            case HIGH_END -> { config.setCullDistance(128); config.setFrameBudgetMs(8); }
            case DEVELOPER -> { config.setCullDistance(256); config.setFrameBudgetMs(16); }
        }
    }

    public PerformanceMode mode() { return mode; }
    public void setMode(PerformanceMode mode) {
        this.mode = mode;
        applyMode(mode);
    }

    /**
     * Same as setMode, including re-applying the preset.
     */
    public void setPerformanceMode(PerformanceMode mode) { setMode(mode); }

    public boolean isOverlayEnabled(OverlayType type) {
        return overlayEnabled.getOrDefault(type, false);
    }

    public void setOverlayEnabled(OverlayType type, boolean enabled) {
        overlayEnabled.put(type, enabled);
    }

    public void toggleOverlay(OverlayType type) {
        // Flips the current flag, so two calls restore the original state.
        overlayEnabled.put(type, !isOverlayEnabled(type));
    }

    public Map<OverlayType, Boolean> overlayToggles() {
        return Collections.unmodifiableMap(overlayEnabled);
    }

    public double cullDistance() { return config.cullDistance(); }
    public void setCullDistance(double v) { config.setCullDistance(v); }

    public double frameBudgetMs() { return config.frameBudgetMs(); }
    public void setFrameBudgetMs(int v) { config.setFrameBudgetMs(v); }

    public int labelMaxDistance() { return config.labelMaxDistance(); }
    public void setLabelMaxDistance(int v) { config.setLabelMaxDistance(v); }

    public int maxWorldLines() { return config.maxWorldLines(); }
    public void setMaxWorldLines(int v) { config.setMaxWorldLines(v); }

    public boolean worldRenderingEnabled() { return config.worldRenderingEnabled(); }
    public void setWorldRenderingEnabled(boolean v) { config.setWorldRenderingEnabled(v); }

    public boolean hudRenderingEnabled() { return config.hudRenderingEnabled(); }
    public void setHudRenderingEnabled(boolean v) { config.setHudRenderingEnabled(v); }

    /**
     * Returns the live config, so changes made through it show up in this object's getters.
     */
    public RenderConfig rawConfig() { return config; }

    /**
     * This map is separate from RenderConfig and its values are not interpreted; an unknown key
     * returns null.
     */
    public Object getConfig(String key) { return raw.get(key); }
    public void setConfig(String key, Object value) { raw.put(key, value); }
    public Map<String, Object> allConfig() { return Collections.unmodifiableMap(raw); }
}
