/*
 * Keeps one layout per window identifier in an insertion-ordered map, along with the active
 * workspace name. The constructor seeds a cascaded default for every identifier. Callers can then
 * replace single layouts, swap the whole map through snapshot and apply, or write it out as text
 * with serialize.
 */
package com.dalrebex.config;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.layouts.WindowLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Manages named workspace layouts for debugger windows.
 */
public class WorkspaceManager {

    private final Map<WindowId, WindowLayout> windowLayouts = new LinkedHashMap<>();
    private String activeWorkspace = "default";

    public WorkspaceManager() { resetToDefaults(); }

    public void resetToDefaults() {
        windowLayouts.clear();
        // Each window is offset 20 units right and down from the previous one, so the third
        // identifier lands at 40,40, all sized 400 by 300 and visible.
        int x = 0, y = 0;
        for (WindowId id : WindowId.values()) {
            windowLayouts.put(id, new WindowLayout(x, y, 400, 300, true));
            x += 20; y += 20;
        }
    }

    public WindowLayout getLayout(WindowId id) {
        // A missing entry returns a fresh default that is not stored in the map.
        return windowLayouts.getOrDefault(id, new WindowLayout(0, 0, 400, 300, true));
    }

    public void setLayout(WindowId id, WindowLayout layout) {
        windowLayouts.put(id, layout);
    }

    public Map<WindowId, WindowLayout> snapshot() {
        return new LinkedHashMap<>(windowLayouts);
    }

    /**
     * The map is cleared before putAll, so passing null leaves it empty.
     */
    public void apply(Map<WindowId, WindowLayout> layouts) {
        windowLayouts.clear();
        windowLayouts.putAll(layouts);
    }

    public String getActiveWorkspace() { return activeWorkspace; }
    public void setActiveWorkspace(String name) { this.activeWorkspace = name; }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append("workspace=").append(activeWorkspace).append("\n");
        for (var e : windowLayouts.entrySet()) {
            WindowLayout l = e.getValue();
            // Writes one line per window, such as "NAME=20,20,400,300,true", in map order after
            // the workspace= line.
            sb.append(e.getKey().name()).append("=").append(l.x()).append(",")
                    .append(l.y()).append(",").append(l.width()).append(",")
                    .append(l.height()).append(",").append(l.visible()).append("\n");
        }
        return sb.toString();
    }
}
