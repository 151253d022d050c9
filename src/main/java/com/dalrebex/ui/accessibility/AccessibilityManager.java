/*
 * Holds the process-wide accessibility flags and scale factors and copies them to and from a
 * settings registry under "accessibility." keys. applyTo writes high contrast, reduced motion,
 * colour-blind mode and UI scale; syncFrom reads the same four back, falling back to off and 1.0
 * when a value is absent. Keyboard navigation and font scale live only in this object and neither
 * method writes or reads them.
 */
package com.dalrebex.ui.accessibility;

import com.dalrebex.DalreBex;
import com.dalrebex.ui.settings.SettingsRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages accessibility settings and features.
 */
public class AccessibilityManager {
    private static AccessibilityManager instance;

    /**
     * The boolean flags are atomic so writes from one thread are seen by reads on another;
     * keyboard navigation is the only flag that starts enabled.
     */
    private final AtomicBoolean highContrast = new AtomicBoolean(false);
    private final AtomicBoolean reducedMotion = new AtomicBoolean(false);
    private final AtomicBoolean colorBlindMode = new AtomicBoolean(false);
    private final AtomicBoolean keyboardNavigation = new AtomicBoolean(true);
    private float uiScale = 1.0f;
    private float fontScale = 1.0f;

    /**
     * Synchronized so concurrent first calls create only one shared instance.
     */
    public static synchronized AccessibilityManager getInstance() {
        if (instance == null) { instance = new AccessibilityManager(); }
        return instance;
    }

    public void initialize() {
        DalreBex.LOGGER.info("Accessibility manager initialized");
    }

    public void applyTo(SettingsRegistry settings) {
        settings.setValue("accessibility.highContrast", highContrast.get());
        settings.setValue("accessibility.reducedMotion", reducedMotion.get());
        settings.setValue("accessibility.colorBlindMode", colorBlindMode.get());
        settings.setValue("accessibility.uiScale", uiScale);
    }

    /**
     * Values read here bypass the setter clamps, so a stored UI scale of 3.0 is taken as is.
     */
    public void syncFrom(SettingsRegistry settings) {
        highContrast.set(settings.getValue("accessibility.highContrast", Boolean.class).orElse(false));
        reducedMotion.set(settings.getValue("accessibility.reducedMotion", Boolean.class).orElse(false));
        colorBlindMode.set(settings.getValue("accessibility.colorBlindMode", Boolean.class).orElse(false));
        uiScale = settings.getValue("accessibility.uiScale", Float.class).orElse(1.0f);
    }

    // Getters/setters
    public boolean isHighContrast() { return highContrast.get(); }
    public void setHighContrast(boolean v) { highContrast.set(v); }
    public boolean isReducedMotion() { return reducedMotion.get(); }
    public void setReducedMotion(boolean v) { reducedMotion.set(v); }
    public boolean isColorBlindMode() { return colorBlindMode.get(); }
    public void setColorBlindMode(boolean v) { colorBlindMode.set(v); }
    public boolean isKeyboardNavigation() { return keyboardNavigation.get(); }
    public void setKeyboardNavigation(boolean v) { keyboardNavigation.set(v); }
    public float getUiScale() { return uiScale; }
    /**
     * Clamped to the range 0.5 to 2.0: for example 2.5 becomes 2.0 and 0.2 becomes 0.5.
     */
    public void setUiScale(float scale) { uiScale = Math.max(0.5f, Math.min(2.0f, scale)); }
    public float getFontScale() { return fontScale; }
    /**
     * Clamped to the range 0.75 to 1.5: for example 0.5 becomes 0.75 and 2.0 becomes 1.5.
     */
    public void setFontScale(float scale) { fontScale = Math.max(0.75f, Math.min(1.5f, scale)); }
}
