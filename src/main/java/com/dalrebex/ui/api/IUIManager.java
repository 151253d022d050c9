/*
 * Facade over the UI subsystem that opens, closes and toggles windows by WindowId, sets the
 * performance mode, and records actions. It also hands out the theme, settings, layout, shortcut,
 * notification, accessibility and diagnostics services.
 */
package com.dalrebex.ui.api;

import com.dalrebex.ui.accessibility.AccessibilityManager;
import com.dalrebex.ui.diagnostics.UIDiagnostics;
import com.dalrebex.ui.layouts.LayoutManager;
import com.dalrebex.ui.notifications.NotificationManager;
import com.dalrebex.ui.settings.SettingsRegistry;
import com.dalrebex.ui.themes.ThemeRegistry;

import java.util.Set;

/**
 * UI subsystem facade for requesting UI operations
 * without depending on concrete UI implementation classes.
 */
public interface IUIManager {

    void openWindow(WindowId id);

    void closeWindow(WindowId id);

    boolean isOpen(WindowId id);

    void toggleWindow(WindowId id);

    Set<WindowId> openWindows();

    ThemeRegistry themes();

    PerformanceMode performanceMode();

    void setPerformanceMode(PerformanceMode mode);

    SettingsRegistry settings();

    LayoutManager layout();

    ShortcutManager shortcuts();

    NotificationManager notifications();

    AccessibilityManager accessibility();

    UIDiagnostics diagnostics();

    void recordAction(String action);

    /**
     * Restores the layout to its defaults; the shown implementation also records this as an
     * action.
     */
    void buildDefaultLayout();
}
