/*
 * Keeps a log of plugin messages, each stamped with a level and the time it was recorded, until
 * clear empties it; lookups return entries in recording order.
 */
package com.dalrebex.sdk.diagnostics;

import java.util.ArrayList;
import java.util.List;

public class PluginDiagnostics {
    private final List<PluginDiagnostic> diagnostics = new ArrayList<>();
    
    public record PluginDiagnostic(String pluginId, String message, DiagnosticLevel level, long timestamp) {}
    public enum DiagnosticLevel { INFO, WARNING, ERROR }
    
    public void record(String pluginId, String message, DiagnosticLevel level) {
        diagnostics.add(new PluginDiagnostic(pluginId, message, level, System.currentTimeMillis()));
    }
    
    /**
     * Returns a new unmodifiable list holding only this plugin's entries.
     */
    public List<PluginDiagnostic> getByPlugin(String pluginId) { return diagnostics.stream().filter(d -> d.pluginId().equals(pluginId)).toList(); }
    /**
     * The list is a copy, so records added later don't show in it.
     */
    public List<PluginDiagnostic> getAll() { return List.copyOf(diagnostics); }
    public int count() { return diagnostics.size(); }
    public void clear() { diagnostics.clear(); }
}
