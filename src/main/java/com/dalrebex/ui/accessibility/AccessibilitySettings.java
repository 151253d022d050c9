/*
 * Mutable holder of accessibility preferences: the two scale setters pass their input through
 * UIUtil.clamp with fixed bounds, the boolean setters store values directly, and reset returns
 * every field to its initial value. Unlike AccessibilityManager, it is neither shared nor linked
 * to a settings registry.
 */
package com.dalrebex.ui.accessibility;

import com.dalrebex.ui.util.UIUtil;

/**
 * User-configurable accessibility preferences.
 */
public final class AccessibilitySettings {
    private float uiScale = 1.0f;
    private float fontScale = 1.0f;
    private boolean colorIndependentIndicators = false;
    private boolean narrationEnabled = false;
    private boolean highContrast = false;
    private boolean reducedMotion = false;

    public float getUiScale() { return uiScale; }
    public void setUiScale(float uiScale) {
        // Bounds 0.5 and 4.0, a wider upper limit than the 2.0 AccessibilityManager allows for its
        // own UI scale.
        this.uiScale = UIUtil.clamp(uiScale, 0.5f, 4.0f);
    }

    public float getFontScale() { return fontScale; }
    public void setFontScale(float fontScale) {
        // Bounds 0.5 and 3.0, wider on both ends than AccessibilityManager's 0.75 to 1.5 font
        // scale.
        this.fontScale = UIUtil.clamp(fontScale, 0.5f, 3.0f);
    }

    public boolean isColorIndependentIndicators() { return colorIndependentIndicators; }
    public void setColorIndependentIndicators(boolean colorIndependentIndicators) {
        this.colorIndependentIndicators = colorIndependentIndicators;
    }

    public boolean isNarrationEnabled() { return narrationEnabled; }
    public void setNarrationEnabled(boolean narrationEnabled) {
        this.narrationEnabled = narrationEnabled;
    }

    public boolean isHighContrast() { return highContrast; }
    public void setHighContrast(boolean highContrast) {
        this.highContrast = highContrast;
    }

    public boolean isReducedMotion() { return reducedMotion; }
    public void setReducedMotion(boolean reducedMotion) {
        this.reducedMotion = reducedMotion;
    }

    /**
     * Restores the same defaults as the field initializers: both scales 1.0 and every flag false.
     */
    public void reset() {
        uiScale = 1.0f;
        fontScale = 1.0f;
        colorIndependentIndicators = false;
        narrationEnabled = false;
        highContrast = false;
        reducedMotion = false;
    }
}
