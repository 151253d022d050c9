/*
 * Hands out named metrics, creating each on its first request and returning the same instance on
 * later ones. A parallel map keyed by name holds descriptions, and MetricsReporter reads both maps
 * through allMetrics() and description(). Clearing the registry only drops its references; metrics
 * already handed out go on working but are no longer listed.
 */
package com.dalrebex.performance.metrics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetricsRegistry {

    private final Map<String, Metric> metrics = new ConcurrentHashMap<>();
    private final Map<String, String> descriptions = new ConcurrentHashMap<>();

    /**
     * A name holds one kind only. Asking for a name already registered as another kind makes the
     * cast throw ClassCastException.
     */
    public synchronized Metric.Counter counter(String name) {
        return (Metric.Counter) metrics.computeIfAbsent(name, k -> {
            // The empty description is written only when the metric is created, so an existing
            // description is kept.
            descriptions.put(k, "");
            return new Metric.Counter(k);
        });
    }

    public synchronized Metric.Counter counter(String name, String description) {
        // The description is overwritten even when the metric already exists, so the latest call
        // wins.
        descriptions.put(name, description);
        return (Metric.Counter) metrics.computeIfAbsent(name, k -> new Metric.Counter(k));
    }

    public synchronized Metric.Gauge gauge(String name) {
        return (Metric.Gauge) metrics.computeIfAbsent(name, k -> {
            descriptions.put(k, "");
            return new Metric.Gauge(k);
        });
    }

    public synchronized Metric.Gauge gauge(String name, String description) {
        descriptions.put(name, description);
        return (Metric.Gauge) metrics.computeIfAbsent(name, k -> new Metric.Gauge(k));
    }

    public synchronized Metric.Timer timer(String name) {
        return (Metric.Timer) metrics.computeIfAbsent(name, k -> {
            descriptions.put(k, "");
            return new Metric.Timer(k);
        });
    }

    public synchronized Metric.Timer timer(String name, String description) {
        descriptions.put(name, description);
        return (Metric.Timer) metrics.computeIfAbsent(name, k -> new Metric.Timer(k));
    }

    public Metric get(String name) {
        return metrics.get(name);
    }

    /**
     * Unknown names give an empty string, which the reporter takes as "no description".
     */
    public String description(String name) {
        return descriptions.getOrDefault(name, "");
    }

    public int metricCount() {
        return metrics.size();
    }

    public Map<String, Metric> allMetrics() {
        // The copy gives callers a fixed view. Its order is whatever order the concurrent map
        // iterates in, not the order in which metrics were registered.
        return Collections.unmodifiableMap(new LinkedHashMap<>(metrics));
    }

    public void reset() {
        metrics.clear();
        descriptions.clear();
    }

    /**
     * The next request for this name creates a fresh metric that starts from zero.
     */
    public void reset(String name) {
        metrics.remove(name);
        descriptions.remove(name);
    }
}
