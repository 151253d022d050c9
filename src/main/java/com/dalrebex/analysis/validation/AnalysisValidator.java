package com.dalrebex.analysis.validation;

import com.dalrebex.analysis.AnalysisEngine;
import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.analysis.reports.AnalysisReport;
import com.dalrebex.analysis.rootcause.RootCauseAnalyzer;
import com.dalrebex.events.EventTimeline;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Validates that an {@link AnalysisReport} is internally consistent and that
 * re-running the analysis produces structurally identical results.
 *
 * <p>Checks performed:
 * <ol>
 *   <li>Node count consistency – report.nodes count == size of graph node set.</li>
 *   <li>Edge count consistency – report.dependencies count == size of graph edge set.</li>
 *   <li>Cycle count consistency – cycles in report == cycles re-computed from graph.</li>
 *   <li>Subsystem count consistency – subsystems in report == freshly computed.</li>
 *   <li>Root cause count consistency – rootCauses in report == re-computed.</li>
 *   <li>Dead end count consistency.</li>
 *   <li>Determinism – a second invocation of the engine on the same graph yields
 *       the reported structural counts, or those of the first run when the
 *       report has none.</li>
 * </ol>
 */
public final class AnalysisValidator {

    /**
     * Validate {@code report} against the {@code graph} that should have produced it.
     *
     * @param report   the report to validate
     * @param graph    the redstone graph used to produce the report
     * @param timeline the event timeline used to produce the report
     * @return a {@link ValidationResult} summarising compliance
     */
    public ValidationResult validate(AnalysisReport report, RedstoneGraph graph,
                                     EventTimeline timeline) {
        Map<String, String> discrepancies = new LinkedHashMap<>();
        // Counts the engine instances built; it always ends at 2.
        int rerunCount = 0;

        // 1. Re-run core engine on the graph
        AnalysisEngine engine = new AnalysisEngine(graph);
        rerunCount++;
        int freshCycleCount     = engine.detectCycles().size();
        int freshSubsystemCount = engine.isolateSubsystems().size();
        int freshDeadEndCount   = engine.findDeadEnds().size();

        // 2. Re-run root cause analyzer
        RootCauseAnalyzer rc = new RootCauseAnalyzer(graph, timeline);
        int freshRootCauseCount = rc.analyzeAll().causes().size();

        // 3. Compare structural counts
        compare(discrepancies, "nodeCount",      report.nodes.size(),        graph.nodeCount());
        compare(discrepancies, "edgeCount",      report.dependencies.size(), graph.edgeCount());
        // A missing or non-numeric metadata value becomes null, and compare then skips that field.
        compare(discrepancies, "cycleCount",     metaInt(report, "cycleCount"),      freshCycleCount);
        compare(discrepancies, "subsystemCount", metaInt(report, "subsystemCount"),  freshSubsystemCount);
        compare(discrepancies, "rootCauseCount", metaInt(report, "rootCauseCount"),  freshRootCauseCount);
        compare(discrepancies, "deadEndCount",   metaInt(report, "deadEndCount"),    freshDeadEndCount);

        // 4. Determinism check: re-run and compare against the reported counts,
        //    falling back to the first run when the report has none
        Integer prevCycles     = metaInt(report, "cycleCount");
        Integer prevSubsystems = metaInt(report, "subsystemCount");
        AnalysisEngine engine2 = new AnalysisEngine(graph);
        rerunCount++;
        // A reported count that already differs from the first run fails here too, so one mismatch
        // can add both a count entry and a determinism entry.
        boolean deterministic = (engine2.detectCycles().size()
                                     == (prevCycles == null ? freshCycleCount : prevCycles)
                               && engine2.isolateSubsystems().size()
                                     == (prevSubsystems == null ? freshSubsystemCount : prevSubsystems));
        if (!deterministic) {
            discrepancies.put("determinism", "re-run produced different structural counts");
        }

        // Passes only when no check recorded a discrepancy.
        boolean passed = discrepancies.isEmpty();
        return new ValidationResult(passed, discrepancies, rerunCount,
                freshCycleCount, freshSubsystemCount, freshRootCauseCount);
    }

    // --- Helpers ---

    private void compare(Map<String, String> discrepancies, String field,
                         Integer reported, int actual) {
        // A count missing from the report cannot be compared
        if (reported != null && reported != actual) {
            // Comparing an Integer with an int unboxes it, so the values are compared, not the
            // references.
            discrepancies.put(field, "report=" + reported + " but recomputed=" + actual);
        }
    }

    private Integer metaInt(AnalysisReport report, String key) {
        Object v = report.metadata.get(key);
        // Any Number is truncated to int, e.g. 3.7 becomes 3; a String such as "3" yields null.
        if (v instanceof Number n) return n.intValue();
        return null;
    }

    // --- Result ---

    public record ValidationResult(
        boolean passed,
        Map<String, String> discrepancies,
        int rerunCount,
        int cycleCount,
        int subsystemCount,
        int rootCauseCount
    ) {
        public String summary() {
            return passed ? "VALID" : "INVALID(" + discrepancies.size() + " discrepancies)";
        }
    }
}
