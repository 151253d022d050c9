package com.dalrebex.analysis.rootcause;

import com.dalrebex.analysis.AnalysisEngine;
import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Root cause analyzer with evidence collection.
 *
 * <p>Takes raw graph analysis and enriches each finding with graph state and
 * event-timeline evidence. Supports full machine analysis and per-suspect
 * investigation.</p>
 */
public final class RootCauseAnalyzer {

    private final RedstoneGraph graph;
    private final AnalysisEngine engine;
    private final EventTimeline timeline;

    public RootCauseAnalyzer(RedstoneGraph graph, EventTimeline timeline) {
        this.graph = graph;
        this.engine = new AnalysisEngine(graph);
        this.timeline = timeline;
    }

    // ── Public result types ──────────────────────────────────────────

    /**
     * Evidence-backed root cause. Each finding carries the graph context,
     * its severity and a supporting evidence summary.
     */
    public record EvidenceBackedCause(
            RedstoneGraph.NodeKey node,
            String category,
            int severity,
            String description,
            String evidence          // Human-readable evidence summary
    ) {
    }

    /**
     * Complete root-cause result for a single target.
     */
    public record RootCauseResult(
            RedstoneGraph.NodeKey target,
            List<EvidenceBackedCause> causes,
            int candidateCount
    ) {
        public boolean hasCauses() { return !causes.isEmpty(); }
        public EvidenceBackedCause mostLikely() {
            // Returns null when there are no causes. Otherwise it returns the first entry, which
            // is the highest severity when this class sorted the list.
            return causes.isEmpty() ? null : causes.get(0);
        }
    }

    // ── Analysis entry points ────────────────────────────────────────

    /**
     * Find the root cause for a suspected inactive/broken node.
     *
     * @param target the node to investigate
     * @return evidence-backed root cause result
     */
    public RootCauseResult findRootCause(RedstoneGraph.NodeKey target) {
        // A node absent from the graph yields an empty result with candidateCount 0 rather than an
        // error.
        if (!graph.hasNode(target)) {
            return new RootCauseResult(target, List.of(), 0);
        }

        List<AnalysisEngine.RootCause> rawCauses = engine.analyzeRootCause(target);
        List<EvidenceBackedCause> evidenced = new ArrayList<>();

        for (AnalysisEngine.RootCause raw : rawCauses) {
            String evidence = buildEvidence(raw.node(), raw.description());
            // A null from buildEvidence means the cause's node is not in the graph, and that cause
            // is dropped. candidateCount still counts it, so it can exceed causes().size().
            if (evidence != null) {
                evidenced.add(new EvidenceBackedCause(
                        raw.node(),
                        raw.category().name(),
                        raw.severity(),
                        raw.description(),
                        evidence
                ));
            }
        }

        // Sort by severity descending
        evidenced.sort(Comparator.comparingInt(EvidenceBackedCause::severity).reversed());

        return new RootCauseResult(target, evidenced, rawCauses.size());
    }

    /**
     * Full machine analysis: find all candidate root causes.
     *
     * @return root causes ordered by severity (highest first)
     */
    public RootCauseResult analyzeAll() {
        Set<RedstoneGraph.NodeKey> deadEnds = engine.findDeadEnds();
        // When the engine reports no dead ends, unpowered internal nodes with power 0 or below are
        // investigated instead, except lamps and unknown types.
        if (deadEnds.isEmpty()) {
            // Fall back to any inactive internal node
            for (RedstoneGraph.GraphNode node : graph.getInternalNodes()) {
                if (!node.isPowered() && node.powerLevel() <= 0
                        && node.type() != RedstoneGraph.NodeType.LAMP
                        && node.type() != RedstoneGraph.NodeType.UNKNOWN) {
                    deadEnds.add(node.key());
                }
            }
        }

        Map<RedstoneGraph.NodeKey, EvidenceBackedCause> allCauses = new LinkedHashMap<>();

        for (RedstoneGraph.NodeKey deadKey : deadEnds) {
            RootCauseResult result = findRootCause(deadKey);
            for (EvidenceBackedCause cause : result.causes()) {
                // Only the first cause found for each node is kept, in dead-end iteration order,
                // even if a later dead end yields the same node at higher severity.
                allCauses.putIfAbsent(cause.node(), cause);
            }
        }

        List<EvidenceBackedCause> sorted = new ArrayList<>(allCauses.values());
        sorted.sort(Comparator.comparingInt(EvidenceBackedCause::severity).reversed());

        // The machine-wide result has no target, and its candidateCount equals the deduplicated
        // cause count.
        return new RootCauseResult(null, sorted, sorted.size());
    }

    // ── Evidence building ────────────────────────────────────────────

    private String buildEvidence(RedstoneGraph.NodeKey node, String baseDescription) {
        RedstoneGraph.GraphNode gn = graph.getNode(node);
        // Returning null here makes findRootCause drop the cause.
        if (gn == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Graph: type=").append(gn.type())
           .append(", power=").append(gn.powerLevel())
           .append(", powered=").append(gn.isPowered())
           .append(", active=").append(gn.isActive())
           .append(", lastUpdateTick=").append(gn.lastUpdateTick())
           .append(". ");

        // Recent timeline events for this node
        if (timeline != null) {
            // Events are looked up by position and then kept only if position and level together
            // match the node. Events at the same position in another level are excluded.
            List<RedstoneEvent> nodeEvents = timeline.getEventsByPosition(node.pos()).stream()
                    .filter(e -> new RedstoneGraph.NodeKey(e.getPos(), e.getLevel()).equals(node))
                    .toList();

            if (!nodeEvents.isEmpty()) {
                // The final element of the filtered list is reported as the last event.
                RedstoneEvent last = nodeEvents.get(nodeEvents.size() - 1);
                sb.append("Timeline: ").append(nodeEvents.size())
                   .append(" event(s); last='").append(last.getDescription())
                   .append("' @tick ").append(last.getTick())
                   .append(" (").append(last.getType()).append(").");
            } else {
                sb.append("Timeline: no recorded events for this node.");
            }
        } else {
            sb.append("Timeline: not available; relying on graph state only.");
        }

        // Append analysis support flag
        if (gn.powerLevel() <= 0 && !gn.isPowered()
                && (gn.type() == RedstoneGraph.NodeType.WIRE
                    || gn.type() == RedstoneGraph.NodeType.TORCH
                    || gn.type() == RedstoneGraph.NodeType.REPEATER)) {
            return sb + " Hypothesis supported: " + baseDescription;
        }

        return sb + " Hypothesis considered: " + baseDescription;
    }
}
