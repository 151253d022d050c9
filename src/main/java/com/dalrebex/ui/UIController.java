/*
 * Lazily created singleton that owns the input, notification and theme managers and opens each
 * debugger screen on the game client. Construction creates the three managers, takes the shared
 * render manager and registers default input bindings before any caller receives the instance.
 * Each open method builds a new screen object and passes it to the client to display.
 */
package com.dalrebex.ui;

import com.dalrebex.render.RenderManager;
import com.dalrebex.ui.notifications.NotificationManager;
import com.dalrebex.ui.screens.InspectorScreen;
import com.dalrebex.ui.screens.ReplayScreen;
import com.dalrebex.ui.screens.SearchScreen;
import com.dalrebex.ui.screens.SettingsScreen;
import com.dalrebex.ui.screens.TimelineScreen;
import com.dalrebex.ui.themes.ThemeManager;
import com.dalrebex.ui.util.InputManager;

import net.minecraft.client.Minecraft;

/**
 * Central UI controller that coordinates all UI subsystems.
 */
public class UIController {
    private static UIController instance;
    private final InputManager inputManager;
    private final NotificationManager notificationManager;
    private final ThemeManager themeManager;
    private final RenderManager renderManager;

    /**
     * Private so all access goes through getInstance; default input bindings are registered here
     * so they are in place from first use.
     */
    private UIController() {
        this.inputManager = new InputManager();
        this.notificationManager = new NotificationManager();
        this.themeManager = new ThemeManager();
        this.renderManager = RenderManager.getInstance();
        inputManager.registerDefaults();
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance and one set of
     * managers.
     */
    public static synchronized UIController getInstance() {
        if (instance == null) { instance = new UIController(); }
        return instance;
    }

    public InputManager input() { return inputManager; }
    public NotificationManager notifications() { return notificationManager; }
    public ThemeManager themes() { return themeManager; }

    /**
     * Each call constructs a new screen object rather than reusing an earlier one.
     */
    public void openInspector() { Minecraft.getInstance().setScreenAndShow(new InspectorScreen()); }
    public void openTimeline() { Minecraft.getInstance().setScreenAndShow(new TimelineScreen()); }
    public void openSearch() { Minecraft.getInstance().setScreenAndShow(new SearchScreen()); }
    public void openSettings() { Minecraft.getInstance().setScreenAndShow(new SettingsScreen()); }
    public void openReplay() { Minecraft.getInstance().setScreenAndShow(new ReplayScreen()); }
}
