/*
 * Builds a single analysis report for a redstone graph and an optional event timeline, returning a
 * cached report when caching is on and one exists for the same pair. Otherwise it runs the engine,
 * dependency, timing, tracing, root-cause and performance analyzers in a fixed sequence, each
 * wrapped in a named profiler phase. It then feeds their results, the graph's nodes and edges, and
 * the timeline's events into one report builder. The built report is validated, the validation
 * summary is added as metadata, and the rebuilt report is cached and returned. The profiler is a
 * shared field that is reset at the start of each uncached run.
 */
package com.dalrebex.analysis.engine;

import com.dalrebex.analysis.AnalysisEngine;
import com.dalrebex.analysis.GraphManager;
import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.analysis.api.IAnalysisManager;
import com.dalrebex.analysis.cache.AnalysisCache;
import com.dalrebex.analysis.dependency.DependencyAnalyzer;
import com.dalrebex.analysis.profiler.AnalysisProfiler;
import com.dalrebex.analysis.profiler.PerformanceAnalyzer;
import com.dalrebex.analysis.reports.AnalysisReport;
import com.dalrebex.analysis.reports.ReportBuilder;
import com.dalrebex.analysis.rootcause.RootCauseAnalyzer;
import com.dalrebex.analysis.timing.TimingAnalyzer;
import com.dalrebex.analysis.tracing.SignalTracer;
import com.dalrebex.analysis.validation.AnalysisValidator;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.recorder.api.RecorderAPI;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implementation of {@link IAnalysisManager}.
 *
 * <p>The manager turns a {@link RedstoneGraph} + {@link EventTimeline} into a
 * populated, validated {@link AnalysisReport}.</p>
 *
 * <p>The pipeline wires together these analysis tools:</p>
 * <ul>
 *   <li>{@link AnalysisEngine}              – cycles, subsystems, dead ends</li>
 *   <li>{@link DependencyAnalyzer}          – dependency cycles, machine classification</li>
 *   <li>{@link TimingAnalyzer}              – propagation delay and scheduled ticks</li>
 *   <li>{@link SignalTracer}                – signal tracing, cycle detection</li>
 *   <li>{@link RootCauseAnalyzer}           – root cause ranking</li>
 *   <li>{@link PerformanceAnalyzer}         – structural metrics</li>
 *   <li>{@link AnalysisCache}               – caches reports per graph and timeline</li>
 *   <li>{@link AnalysisValidator}           – cross-checks the produced report</li>
 *   <li>{@link AnalysisProfiler}            – phase timing</li>
 * </ul>
 */
public final class AnalysisManager implements IAnalysisManager {

    /**
     * Reports are read from and written to this cache only while cacheEnabled is true, so turning
     * caching off neither serves nor stores reports.
     */
    private final AnalysisCache cache = new AnalysisCache();
    private final AnalysisValidator validator = new AnalysisValidator();
    /**
     * One instance is reused across calls and reset per uncached analysis, so each phase has a
     * count of one and its "average" is simply that run's elapsed time.
     */
    private final AnalysisProfiler profiler = new AnalysisProfiler();
    private boolean cacheEnabled = true;

    @Override
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public AnalysisReport analyze(RedstoneGraph graph) {
        // With a null timeline, the tick range becomes 0 to 0 and no events are added to the
        // report.
        return analyze(graph, null);
    }

    @Override
    public AnalysisReport analyze(RecorderAPI recorder) {
        // The graph is rebuilt from scratch by replaying the recorder's timeline events into a
        // fresh GraphManager, and that same timeline is passed on for the timing, tracing and
        // root-cause steps.
        EventTimeline timeline = recorder.status();
        GraphManager gm = new GraphManager();
        gm.processEvents(timeline.getEvents());
        return analyze(gm.getGraph(), timeline);
    }

    @Override
    public AnalysisReport analyze(RedstoneGraph graph, EventTimeline timeline) {
        // A cache hit returns before any profiling or analysis, so a repeated call yields the
        // earlier report with its original report id and phase timings.
        if (cacheEnabled) {
            AnalysisReport cached = cache.getReport(graph, timeline);
            if (cached != null) return cached;
        }
        profiler.reset();
        profiler.start("total");

        AnalysisEngine engine = new AnalysisEngine(graph);

        // ---- 1. Validation -------------------------------------------------
        profiler.start("validation");
        // Only the sizes of these results are kept; they end up as the cycleCount, subsystemCount
        // and deadEndCount metadata entries.
        int cycleCount = engine.detectCycles().size();
        int subsystemCount = engine.isolateSubsystems().size();
        int deadEndCount = engine.findDeadEnds().size();
        profiler.stop("validation");

        // ---- 2. Dependency -------------------------------------------------
        profiler.start("dependency");
        DependencyAnalyzer dep = new DependencyAnalyzer(graph);
        DependencyAnalyzer.MachineClassification classification = dep.classifier().classify();
        List<DependencyAnalyzer.DependencyCycle> cycles = dep.findCycles();
        profiler.stop("dependency");

        // ---- 3. Timing -----------------------------------------------------
        profiler.start("timing");
        TimingAnalyzer timing = new TimingAnalyzer(graph, timeline);
        TimingAnalyzer.TimingProfile profile = timing.profileMachine();
        profiler.stop("timing");

        // ---- 4. Tracing ----------------------------------------------------
        profiler.start("tracing");
        SignalTracer tracer = new SignalTracer(graph, timeline);
        SignalTracer.TraceResult trace = tracer.traceSignalFromAnySource();
        // The result of this detection is not used anywhere in the report.
        tracer.cycleDetector().detect();
        profiler.stop("tracing");

        // ---- 5. Root-cause -------------------------------------------------
        profiler.start("rootcause");
        RootCauseAnalyzer rc = new RootCauseAnalyzer(graph, timeline);
        RootCauseAnalyzer.RootCauseResult rcResult = rc.analyzeAll();
        profiler.stop("rootcause");

        // ---- 6. Performance ------------------------------------------------
        profiler.start("performance");
        PerformanceAnalyzer.PerformanceMetrics perf =
            new PerformanceAnalyzer(graph).analyze();
        profiler.stop("performance");

        // ---- 7. Build report -----------------------------------------------
        profiler.start("report");
        ReportBuilder rb = new ReportBuilder();
        // A random UUID makes each uncached analysis of identical input produce a distinct report
        // id.
        rb.withReportId("analysis-" + UUID.randomUUID())
            .withMachineType(classification.type().name())
            .withTickRange(timeline != null ? timeline.getStartTick() : 0,
                           timeline != null ? timeline.getEndTick() : 0);

        // Nodes
        for (RedstoneGraph.GraphNode node : graph.getInternalNodes()) {
            rb.addNode(new AnalysisReport.NodeEntry(keyOf(node.key()),
                node.type().name(),
                node.powerLevel(),
                node.isPowered(),
                node.chunkX(),
                node.chunkZ()));
        }

        // Events
        if (timeline != null) {
            for (RedstoneEvent event : timeline.getEvents()) {
                rb.addEvent(new AnalysisReport.EventEntry(event.getTick(),
                    event.getType().name(),
                    event.getPos().toShortString(),
                    event.getDescription()));
            }
        }

        // Dependencies – derived from the graph edges
        for (RedstoneGraph.GraphNode node : graph.getInternalNodes()) {
            // One dependency entry is added for every outgoing edge of every node, using the same
            // string keys as the node entries so the two can be matched.
            for (RedstoneGraph.GraphEdge edge : graph.outEdges(node.key())) {
                rb.addDependency(new AnalysisReport.DependencyEntry(
                    keyOf(edge.sourceNode().key()),
                    keyOf(edge.targetNode().key()),
                    edge.internalType().name(),
                    edge.tickOffset()));
            }
        }

        // Suggested inspection target – prefer ranked root cause, then dead end, then first.
        String suggested = suggestedTarget(rcResult, graph, engine);
        // Falls back from the most likely root cause, to the first dead end, to the first node,
        // and finally to an empty string for an empty graph.
        rb.withSuggestedInspectionTarget(suggested);

        // Performance
        rb.withPerformance(new AnalysisReport.PerformanceEntry(
            perf.nodeCount(),
            perf.edgeCount(),
            perf.density(),
            perf.subsystems(),
            perf.maxInDegree(),
            perf.maxOutDegree()));

        // Evidence
        rb.addEvidence("Machine classified as " + classification.type()
            + " (confidence=" + classification.confidence() + ")");
        // The reasons line is added only when there is at least one reason, so a classification
        // without reasons leaves only the type and confidence line.
        if (!classification.reasons().isEmpty()) {
            rb.addEvidence("Classification: " + String.join("; ", classification.reasons()));
        }
        rb.addEvidence("Detected " + cycles.size() + " dependency cycle(s)");
        rb.addEvidence("Propagated to " + trace.visitedNodes().size() + " node(s)");
        if (rcResult.mostLikely() != null) {
            rb.addEvidence("Most likely root cause: " + rcResult.mostLikely().description());
        }

        // Metadata
        rb.addMetadata("cycleCount", cycleCount);
        rb.addMetadata("subsystemCount", subsystemCount);
        rb.addMetadata("deadEndCount", deadEndCount);
        rb.addMetadata("rootCauseCount", rcResult.causes().size());
        rb.addMetadata("propagationDelay", profile.propagationDelay());
        rb.addMetadata("scheduledTickCount", profile.scheduledTickCount());
        // Only phases already stopped have totals, so "report" and "total" are still running here
        // and are absent; the keys come out as, for example, phase_timing_ms.
        Map<String, Double> phaseMs = profiler.averagesMillis();
        for (Map.Entry<String, Double> e : phaseMs.entrySet()) {
            rb.addMetadata("phase_" + e.getKey() + "_ms", e.getValue());
        }

        // This first report is what the validator checks, so it does not yet carry the validation
        // metadata.
        AnalysisReport report = rb.build();
        profiler.stop("report");
        profiler.stop("total");

        // ---- 8. Validation -------------------------------------------------
        AnalysisValidator.ValidationResult vr = validator.validate(report, graph, timeline);
        // The summary is added to the same builder, and the second build at the next step produces
        // the report that is cached and returned.
        rb.addMetadata("validation", vr.summary());
        AnalysisReport finalReport = rb.build();

        if (cacheEnabled) cache.putReport(graph, timeline, finalReport);
        return finalReport;
    }

    private String suggestedTarget(RootCauseAnalyzer.RootCauseResult rcResult,
                                   RedstoneGraph graph,
                                   AnalysisEngine engine) {
        if (rcResult.mostLikely() != null) {
            // A ranked root cause always wins over the structural fallbacks below.
            return keyOf(rcResult.mostLikely().node());
        }
        // The loop returns on its first element, so it picks the first dead end in the order
        // findDeadEnds produces, and it skips to the next fallback when there are none.
        for (RedstoneGraph.NodeKey dead : engine.findDeadEnds()) {
            return keyOf(dead);
        }
        if (!graph.getInternalNodes().isEmpty()) {
            // With no root cause and no dead ends, the first node in the graph's iteration order
            // is used.
            return keyOf(graph.getInternalNodes().iterator().next().key());
        }
        return "";
    }

    private static String keyOf(RedstoneGraph.NodeKey key) {
        // The key joins the position text and the dimension with "@", so the same position in two
        // dimensions yields two different keys.
        return key.pos().toShortString() + "@" + key.dimension().toString();
    }
}
