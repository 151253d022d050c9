/*
 * Holds one process-wide debugging hub that builds a single breakpoint, watch, console, inspector
 * and navigation component and hands the same instances to every caller through its getters.
 * startSession creates a fresh DebugSession and raises the enabled flag, and endSession lowers the
 * flag, then ends and drops the session. initialize only logs and empties the event console,
 * leaving breakpoints and watches as they were.
 */
package com.dalrebex.debug;

import com.dalrebex.DalreBex;
import com.dalrebex.debug.breakpoints.BreakpointManager;
import com.dalrebex.debug.console.EventConsole;
import com.dalrebex.debug.inspector.InspectorController;
import com.dalrebex.debug.navigation.NavigationService;
import com.dalrebex.debug.sessions.DebugSession;
import com.dalrebex.debug.watches.WatchManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class DebugManager {

    private static DebugManager instance;

    private final BreakpointManager breakpointManager = new BreakpointManager();
    private final WatchManager watchManager = new WatchManager();
    private final EventConsole eventConsole = new EventConsole();
    private final InspectorController inspectorController = new InspectorController();
    private final NavigationService navigationService = new NavigationService();

    private DebugSession activeSession;
    private final AtomicBoolean enabled = new AtomicBoolean(false);

    /**
     * Synchronized so concurrent first calls cannot build two managers; every later call returns
     * the stored one.
     */
    public static synchronized DebugManager getInstance() {
        if (instance == null) {
            instance = new DebugManager();
        }
        return instance;
    }

    public void initialize() {
        DalreBex.LOGGER.info("Initializing Advanced Debugging Tools");
        eventConsole.clear();
    }

    public void startSession() {
        activeSession = new DebugSession();
        enabled.set(true);
    }

    /**
     * The flag is cleared before the session is marked ended, so isEnabled already reads false
     * while shutdown proceeds; with no session this only clears the flag.
     */
    public void endSession() {
        enabled.set(false);
        if (activeSession != null) activeSession.end();
        activeSession = null;
    }

    public DebugSession getActiveSession() { return activeSession; }
    public BreakpointManager getBreakpointManager() { return breakpointManager; }
    public WatchManager getWatchManager() { return watchManager; }
    public EventConsole getEventConsole() { return eventConsole; }
    public InspectorController getInspectorController() { return inspectorController; }
    public NavigationService getNavigationService() { return navigationService; }
    public boolean isEnabled() { return enabled.get(); }
}
