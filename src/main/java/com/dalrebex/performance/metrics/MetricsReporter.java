/*
 * Formats every metric in the registry either as one console text block or as a list of short HUD
 * lines. reportToConsole prints the block only when console output is enabled and more than five
 * seconds have passed since the last print. The HUD flag is only stored and exposed for callers.
 */
package com.dalrebex.performance.metrics;

import java.util.ArrayList;
import java.util.List;

public class MetricsReporter {

    private final MetricsRegistry registry;
    private volatile boolean consoleEnabled;
    private volatile boolean hudEnabled;
    private long lastReportTime;

    public MetricsReporter(MetricsRegistry registry) {
        this.registry = registry;
        this.consoleEnabled = true;
        this.hudEnabled = false;
        // The window starts at construction, so the first print comes only after more than five
        // seconds.
        this.lastReportTime = System.currentTimeMillis();
    }

    public void setConsoleEnabled(boolean e) {
        consoleEnabled = e;
    }

    public void setHudEnabled(boolean e) {
        hudEnabled = e;
    }

    public boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public boolean isHudEnabled() {
        return hudEnabled;
    }

    public String generateConsoleReport() {
        StringBuilder sb = new StringBuilder();
        sb.append("--- Metrics Report ---\n");
        registry.allMetrics().forEach((name, metric) -> {
            String desc = registry.description(name);
            // For example, counter "hits" at 12 with no description gives "  hits [counter]:
            // 12.00". A description is appended in parentheses only when it is non-empty.
            String line = desc.isEmpty()
                    ? String.format("  %s [%s]: %.2f\n", name, metric.type(), metric.value())
                    : String.format("  %s [%s]: %.2f  (%s)\n", name, metric.type(), metric.value(), desc);
            sb.append(line);
        });
        return sb.toString();
    }

    public List<String> generateHudLines() {
        List<String> lines = new ArrayList<>();
        registry.allMetrics().forEach((name, metric) -> {
            String desc = registry.description(name);
            // HUD lines leave out the type and use one decimal place, for example "hits: 12.0".
            String line = desc.isEmpty()
                    ? String.format("%s: %.1f", name, metric.value())
                    : String.format("%s: %.1f (%s)", name, metric.value(), desc);
            lines.add(line);
        });
        return lines;
    }

    public void reportToConsole() {
        if (!consoleEnabled) return;
        long now = System.currentTimeMillis();
        // The interval is strictly greater than 5000 ms, so a call at exactly 5000 prints nothing.
        // The timestamp moves only after a print, so calls that are skipped do not push the window
        // forward.
        if (now - lastReportTime > 5000) {
            System.out.println(generateConsoleReport());
            lastReportTime = now;
        }
    }
}
