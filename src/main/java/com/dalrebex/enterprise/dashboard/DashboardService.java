/*
 * Keeps dashboard widgets in a concurrent map keyed by widget id; the constructor seeds four
 * visible defaults: two lists, a chart and a gauge.
 */
package com.dalrebex.enterprise.dashboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DashboardService {

    public record DashboardWidget(String id, String title,
                                  String type, boolean visible) {}

    private final Map<String, DashboardWidget> widgets = new ConcurrentHashMap<>();

    public DashboardService() {
        // The map field is initialized before the constructor body runs, so the defaults can be
        // added here and every new service starts with them.
        registerDefaults();
    }

    private void registerDefaults() {
        addWidget("recent_activity", "Recent Activity", "list", true);
        addWidget("active_investigations", "Active Investigations", "list", true);
        addWidget("performance_trends", "Performance Trends", "chart", true);
        addWidget("storage_usage", "Storage Usage", "gauge", true);
    }

    public void addWidget(String id, String title, String type, boolean visible) {
        // Reusing an id replaces that widget, so a caller can override a default, e.g.
        // addWidget("storage_usage", "Storage Usage", "gauge", false) hides it.
        widgets.put(id, new DashboardWidget(id, title, type, visible));
    }

    public Map<String, DashboardWidget> getWidgets() {
        return Map.copyOf(widgets);
    }
}
