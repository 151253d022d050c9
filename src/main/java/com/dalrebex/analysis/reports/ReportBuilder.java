/*
 * Gathers report fields through chained setters and add calls, each returning the same builder,
 * then build() hands the gathered state to AnalysisReport, which copies the collections. Nothing
 * is cleared by build(), so a second call returns a report that still includes everything added so
 * far.
 */
package com.dalrebex.analysis.reports;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Builds {@link AnalysisReport} instances from whatever data is available.
 */
public final class ReportBuilder {

    /**
     * Each builder starts with its own random id unless withReportId replaces it.
     */
    private String reportId = "report-" + UUID.randomUUID();
    private String machineType = "UNKNOWN";
    /**
     * Both default to 0, so the range is 0-0 if withTickRange is never called.
     */
    private int tickStart, tickEnd;
    private final List<AnalysisReport.NodeEntry> nodes = new ArrayList<>();
    private final List<AnalysisReport.EventEntry> events = new ArrayList<>();
    private final List<AnalysisReport.DependencyEntry> dependencies = new ArrayList<>();
    private String suggestedInspectionTarget = "";
    private AnalysisReport.PerformanceEntry performance = new AnalysisReport.PerformanceEntry(0, 0, 0, 0, 0, 0);
    private final List<String> evidence = new ArrayList<>();
    private final Map<String, Object> metadata = new HashMap<>();

    public ReportBuilder withReportId(String id) { this.reportId = id; return this; }
    public ReportBuilder withMachineType(String type) { this.machineType = type; return this; }
    public ReportBuilder withTickRange(int start, int end) { this.tickStart = start; this.tickEnd = end; return this; }

    public ReportBuilder addNode(AnalysisReport.NodeEntry node) { this.nodes.add(node); return this; }
    public ReportBuilder addEvent(AnalysisReport.EventEntry event) { this.events.add(event); return this; }
    public ReportBuilder addDependency(AnalysisReport.DependencyEntry dependency) { this.dependencies.add(dependency); return this; }

    public ReportBuilder withSuggestedInspectionTarget(String target) { this.suggestedInspectionTarget = target; return this; }
    public ReportBuilder withPerformance(AnalysisReport.PerformanceEntry perf) { this.performance = perf; return this; }

    public ReportBuilder addEvidence(String line) { this.evidence.add(line); return this; }
    /**
     * A repeated key overwrites its earlier value; a null key or value is accepted here but makes
     * build() throw in Map.copyOf.
     */
    public ReportBuilder addMetadata(String key, Object value) { this.metadata.put(key, value); return this; }

    public AnalysisReport build() {
        // generatedAt is the time of this call, not of the builder's creation.
        return new AnalysisReport(reportId, machineType, tickStart, tickEnd,
                nodes, events, dependencies, suggestedInspectionTarget, performance,
                evidence, metadata, System.currentTimeMillis());
    }
}
