/*
 * Holds one finished analysis result as a value. The constructor stores unmodifiable copies of
 * each list and the map, so later changes to the caller's collections do not show up in the
 * report. The nested records carry the per-node, per-event, per-dependency and performance rows.
 */
package com.dalrebex.analysis.reports;

import java.util.List;
import java.util.Map;

/**
 * Immutable analysis report holding nodes, events, dependencies, performance
 * figures, evidence and metadata for a tick range.
 *
 * <p>Use {@link ReportBuilder} for fluent construction.</p>
 */
public final class AnalysisReport {

    public final String reportId;
    public final String machineType;
    public final int tickStart;
    public final int tickEnd;
    public final List<NodeEntry> nodes;
    public final List<EventEntry> events;
    public final List<DependencyEntry> dependencies;
    public final String suggestedInspectionTarget;
    public final PerformanceEntry performance;
    public final List<String> evidence;
    public final Map<String, Object> metadata;
    public final long generatedAt;

    public AnalysisReport(String reportId, String machineType, int tickStart, int tickEnd,
                          List<NodeEntry> nodes, List<EventEntry> events, List<DependencyEntry> dependencies,
                          String suggestedInspectionTarget, PerformanceEntry performance,
                          List<String> evidence, Map<String, Object> metadata, long generatedAt) {
        this.reportId = reportId;
        this.machineType = machineType;
        this.tickStart = tickStart;
        this.tickEnd = tickEnd;
        // List.copyOf makes an unmodifiable copy and throws NullPointerException if the list or
        // any element is null, so every collection argument must be non-null and hold no nulls.
        this.nodes = List.copyOf(nodes);
        this.events = List.copyOf(events);
        this.dependencies = List.copyOf(dependencies);
        this.suggestedInspectionTarget = suggestedInspectionTarget;
        this.performance = performance;
        this.evidence = List.copyOf(evidence);
        // Map.copyOf likewise rejects null keys and values, and the copy's iteration order is
        // unspecified.
        this.metadata = Map.copyOf(metadata);
        this.generatedAt = generatedAt;
    }

    // ── Entry records ────────────────────────────────────────────────

    public record NodeEntry(String key, String type, int power, boolean powered,
                             int chunkX, int chunkZ) {}

    public record EventEntry(int tick, String type, String pos, String description) {}

    public record DependencyEntry(String from, String to, String edgeType, int tickOffset) {}

    public record PerformanceEntry(int nodeCount, int edgeCount, double density,
                                    int subsystems, int maxInDegree, int maxOutDegree) {}

    @Override
    public String toString() {
        // Shows only the sizes of the three lists; the tick range prints as given with no order
        // check, e.g. 5-2.
        return "AnalysisReport{" + reportId + ", machine=" + machineType
                + ", ticks=" + tickStart + "-" + tickEnd
                + ", nodes=" + nodes.size() + ", events=" + events.size()
                + ", deps=" + dependencies.size() + "}";
    }
}
