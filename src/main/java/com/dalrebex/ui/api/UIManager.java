/*
 * Process-wide singleton implementing IUIManager that owns one instance of each UI service and the
 * set of open windows. Open and close update the tracked set, then the layout, then the action
 * log, then diagnostics, so diagnostics see the new window count. The performance mode caps how
 * many windows may be open, but the cap is checked only when a window that is not already open is
 * opened. Each successful open, close, mode, theme or layout change passes through recordAction,
 * which keeps the last action and forwards it to diagnostics.
 */
package com.dalrebex.ui.api;

import com.dalrebex.ui.accessibility.AccessibilityManager;
import com.dalrebex.ui.diagnostics.UIDiagnostics;
import com.dalrebex.ui.layouts.LayoutManager;
import com.dalrebex.ui.notifications.NotificationManager;
import com.dalrebex.ui.settings.SettingsRegistry;
import com.dalrebex.ui.themes.ThemeRegistry;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Default implementation of {@link IUIManager} wiring UI subsystem services.
 */
public final class UIManager implements IUIManager {

    /**
     * Created eagerly during class initialisation; instance field initialisers run before the
     * constructor body, so every service exists when the constructor wires them.
     */
    private static final UIManager INSTANCE = new UIManager();

    private final ThemeRegistry themeRegistry = new ThemeRegistry();
    private PerformanceMode performanceMode = PerformanceMode.BALANCED;
    private final SettingsRegistry settings = new SettingsRegistry();
    private final LayoutManager layoutManager = new LayoutManager();
    private final NotificationManager notifications = new NotificationManager();
    private final ShortcutManager shortcuts = new ShortcutManager();
    private final AccessibilityManager accessibility = new AccessibilityManager();
    private final UIDiagnostics diagnostics = new UIDiagnostics();
    /**
     * The synchronized wrapper guards each single call on the set; the EnumSet underneath keeps
     * windows in enum declaration order.
     */
    private final Set<WindowId> openWindows = Collections.synchronizedSet(EnumSet.noneOf(WindowId.class));
    /**
     * Starts empty, but the constructor's buildDefaultLayout overwrites it, so callers first see
     * "layout:reset_default".
     */
    private String lastAction = "";

    private UIManager() {
        // Accessibility values are pushed into settings and then read back, so both agree before
        // anything else uses them.
        accessibility.applyTo(settings);
        accessibility.syncFrom(settings);
        diagnostics.setTheme(themeRegistry.activeId());
        diagnostics.setPerformanceMode(performanceMode);
        // The layout is built last, after diagnostics know the theme and mode, and this records
        // the first action.
        buildDefaultLayout();
    }

    public static UIManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void openWindow(WindowId id) {
        if (id == null) {
            return;
        }
        // Example under BALANCED (cap 4): with four windows open, opening a fifth only posts a
        // warning and changes nothing, while reopening one of the four passes the check and marks
        // it visible again.
        int max = performanceMode.maxOpenWindows();
        if (!openWindows.contains(id) && openWindows.size() >= max) {
            notifications.warn("ui", "Performance mode limits open windows to " + max);
            return;
        }
        openWindows.add(id);
        layoutManager.setVisible(id, true);
        // Action keys are lowercased with Locale.ROOT, so they do not vary with the default
        // locale.
        recordAction("open:" + id.name().toLowerCase(Locale.ROOT));
        diagnostics.setOpenWindows(openWindows.size());
    }

    @Override
    public void closeWindow(WindowId id) {
        if (id == null) {
            return;
        }
        // Closing a window that is not open still hides it in the layout and records the action.
        openWindows.remove(id);
        layoutManager.setVisible(id, false);
        recordAction("close:" + id.name().toLowerCase(Locale.ROOT));
        diagnostics.setOpenWindows(openWindows.size());
    }

    @Override
    public boolean isOpen(WindowId id) {
        return id != null && openWindows.contains(id);
    }

    @Override
    public void toggleWindow(WindowId id) {
        // A null id counts as not open, so it goes to openWindow, which ignores it.
        if (isOpen(id)) {
            closeWindow(id);
        } else {
            openWindow(id);
        }
    }

    @Override
    public Set<WindowId> openWindows() {
        // Returns a copy in enum order; changing it does not affect the tracked set.
        return new LinkedHashSet<>(openWindows);
    }

    @Override
    public ThemeRegistry themes() {
        return themeRegistry;
    }

    @Override
    public PerformanceMode performanceMode() {
        return performanceMode;
    }

    @Override
    public void setPerformanceMode(PerformanceMode mode) {
        if (mode == null) {
            return;
        }
        // Lowering the cap does not close open windows; for example, switching to POTATO with four
        // open keeps all four, and new opens are refused until fewer than two remain.
        this.performanceMode = mode;
        diagnostics.setPerformanceMode(mode);
        recordAction("perf:" + mode.name().toLowerCase(Locale.ROOT));
    }

    @Override
    public SettingsRegistry settings() {
        return settings;
    }

    @Override
    public LayoutManager layout() {
        return layoutManager;
    }

    @Override
    public ShortcutManager shortcuts() {
        return shortcuts;
    }

    @Override
    public NotificationManager notifications() {
        return notifications;
    }

    @Override
    public AccessibilityManager accessibility() {
        return accessibility;
    }

    @Override
    public UIDiagnostics diagnostics() {
        return diagnostics;
    }

    @Override
    public void recordAction(String action) {
        // Null or blank actions are dropped, so neither lastAction nor diagnostics change.
        if (action == null || action.isBlank()) {
            return;
        }
        this.lastAction = action;
        diagnostics.recordAction(action);
    }

    @Override
    public void buildDefaultLayout() {
        layoutManager.resetToDefaults();
        recordAction("layout:reset_default");
    }

    public String lastAction() {
        return lastAction;
    }

    public void setActiveTheme(ThemeId id) {
        // Diagnostics read the id back from the registry after setActive, so they record whichever
        // theme the registry ends up with.
        themeRegistry.setActive(id);
        diagnostics.setTheme(themeRegistry.activeId());
        recordAction("theme:" + id.name().toLowerCase(Locale.ROOT));
    }
}
