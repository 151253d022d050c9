package com.dalrebex.analysis.timing;

import com.dalrebex.analysis.AnalysisEngine;
import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Performs timing analysis on a live machine graph + event timeline.
 *
 * <p>Answers questions such as:
 * <ul>
 *   <li>What is the propagation delay along the critical path?</li>
 *   <li>How many scheduled-tick edges exist in the machine?</li>
 *   <li>Are there race conditions (nodes updating in wrong order)?</li>
 *   <li>What events occurred at each tick?</li>
 * </ul>
 */
public final class TimingAnalyzer {

    private final RedstoneGraph graph;
    private final EventTimeline timeline;
    private final AnalysisEngine engine;

    public TimingAnalyzer(RedstoneGraph graph, EventTimeline timeline) {
        this.graph = graph;
        this.timeline = timeline;
        this.engine = new AnalysisEngine(graph);
    }

    // ── Public result types ──────────────────────────────────────────

    /**
     * Timing profile of a machine computed from graph + events.
     */
    public record TimingProfile(
            Map<RedstoneGraph.NodeKey, NodeTiming> nodeTimings,
            int propagationDelay,
            int scheduledTickCount,
            List<RedstoneEvent.EventType> orderingIssues,
            List<RedstoneGraph.NodeKey> criticalPath,
            Map<RedstoneGraph.NodeKey, Integer> criticalPathTimings,
            int spanTicks
    ) {
        public boolean hasOrderingIssues() { return !orderingIssues.isEmpty(); }
    }

    /**
     * Per-node timing information.
     */
    public record NodeTiming(
            int eventCount,
            double avgInterval,
            int firstTick,
            int lastTick
    ) {
    }

    /**
     * Tick comparison result.
     */
    public record TickComparison(
            int tickA,
            int tickB,
            List<RedstoneEvent.EventType> eventsA,
            List<RedstoneEvent.EventType> eventsB,
            Set<RedstoneEvent.EventType> onlyInA,
            Set<RedstoneEvent.EventType> onlyInB
    ) {
    }

    // ── Profile the machine ──────────────────────────────────────────

    /**
     * Compute a timing profile for the current graph + event timeline.
     * If no event timeline is available, the profile is graph-only.
     */
    public TimingProfile profileMachine() {
        // Keys are ordered by the text of their position, then their dimension, so the ordering is
        // lexicographic. Two keys whose texts both match share one entry.
        Map<RedstoneGraph.NodeKey, NodeTiming> nodeTimings = new TreeMap<>(Comparator.comparing((RedstoneGraph.NodeKey k) -> k.pos().toString())
                .thenComparing(k -> k.dimension().toString()));
        int scheduledTickCount = 0;
        Set<RedstoneEvent.EventType> orderingIssueTypes = new HashSet<>();

        if (timeline != null) {
            AnalysisEngine.EventBasedAnalysis analysis = AnalysisEngine.buildEventAnalysis(timeline);

            // Per-node timing from events
            for (var entry : analysis.eventsByNode().entrySet()) {
                List<Integer> ticks = entry.getValue();
                if (ticks.isEmpty()) {
                    continue;
                }

                // first and last are taken from the ends of the list as given.
                int first = ticks.get(0);
                int last = ticks.get(ticks.size() - 1);

                // Compute average interval between events at this node
                double avgInterval = 0;
                // A single event leaves avgInterval at 0.
                if (ticks.size() > 1) {
                    // The summed gaps reduce to last minus first. For example, ticks 2, 5 and 11
                    // give 9 over 2 gaps, an average of 4.5.
                    int totalInterval = 0;
                    for (int i = 1; i < ticks.size(); i++) {
                        totalInterval += ticks.get(i) - ticks.get(i - 1);
                    }
                    avgInterval = (double) totalInterval / (ticks.size() - 1);
                }

                nodeTimings.put(entry.getKey(), new NodeTiming(ticks.size(), avgInterval, first, last));
            }

            // Ordering issues
            List<AnalysisEngine.OrderViolation> violations = engine.verifyUpdateOrder(analysis);
            // Every violation maps to the same type and the set removes repeats. So orderingIssues
            // holds at most one entry and only records that some violation exists.
            for (AnalysisEngine.OrderViolation v : violations) {
                orderingIssueTypes.add(RedstoneEvent.EventType.REDSTONE_EVENT);
            }
        }

        // Count scheduled tick edges (each is seen at both its ends)
        for (RedstoneGraph.GraphNode node : graph.getInternalNodes()) {
            // An edge between two internal nodes is counted from both ends and halved below. An
            // edge with only one internal end counts once, and the halving rounds down. For
            // example, 3 inner edges plus 1 such edge give 7 / 2 = 3.
            scheduledTickCount += graph.inEdgesByType(node.key(), RedstoneGraph.EdgeType.SCHEDULED_TICK).size();
            scheduledTickCount += graph.outEdgesByType(node.key(), RedstoneGraph.EdgeType.SCHEDULED_TICK).size();
        }

        // Critical path
        AnalysisEngine.CriticalPathResult critical = engine.criticalPath();

        return new TimingProfile(nodeTimings, critical.totalDelay(), scheduledTickCount / 2,
                new ArrayList<>(orderingIssueTypes), critical.path(),
                critical.cumulativeTimings(),
                timeline != null ? timeline.getEndTick() - timeline.getStartTick() : 0);
    }

    /**
     * Compare what happened at two different ticks.
     */
    public TickComparison compareTicks(int tickA, int tickB) {
        // Without a timeline, both ticks compare as empty.
        if (timeline == null) {
            return new TickComparison(tickA, tickB, List.of(), List.of(), Set.of(), Set.of());
        }

        List<RedstoneEvent.EventType> eventsA = timeline.getEventsByTick(tickA).stream()
                .map(RedstoneEvent::getType).toList();
        List<RedstoneEvent.EventType> eventsB = timeline.getEventsByTick(tickB).stream()
                .map(RedstoneEvent::getType).toList();

        // The lists keep order and repeats, but the sets only record presence. A type seen at both
        // ticks in different numbers is in neither set.
        Set<RedstoneEvent.EventType> onlyA = EnumSet.noneOf(RedstoneEvent.EventType.class);
        onlyA.addAll(eventsA);
        onlyA.removeAll(eventsB);

        Set<RedstoneEvent.EventType> onlyB = EnumSet.noneOf(RedstoneEvent.EventType.class);
        onlyB.addAll(eventsB);
        onlyB.removeAll(eventsA);

        return new TickComparison(tickA, tickB, eventsA, eventsB, onlyA, onlyB);
    }

    /**
     * Compare two graph snapshots and return a diff summary.
     */
    public SnapshotComparison compareSnapshots(RedstoneGraph a, RedstoneGraph b) {
        // After the removal below, onlyA holds keys in a but not in b.
        Set<RedstoneGraph.NodeKey> onlyA = new HashSet<>(a.getInternalNodes().stream()
                .map(RedstoneGraph.GraphNode::key).toList());
        Set<RedstoneGraph.NodeKey> onlyBKeys = new HashSet<>(b.getInternalNodes().stream()
                .map(RedstoneGraph.GraphNode::key).toList());
        onlyA.removeAll(onlyBKeys);

        // onlyB is the same set as onlyBKeys, so it is trimmed in place to keys in b but not in a.
        Set<RedstoneGraph.NodeKey> onlyB = onlyBKeys;
        onlyB.removeAll(a.getInternalNodes().stream().map(RedstoneGraph.GraphNode::key).toList());

        int changedNodes = 0;
        for (RedstoneGraph.GraphNode na : a.getInternalNodes()) {
            RedstoneGraph.GraphNode nb = b.getNode(na.key());
            // Only nodes present in both graphs count, and only a differing power level counts as
            // a change. A changed powered flag alone does not.
            if (nb != null && na.powerLevel() != nb.powerLevel()) {
                changedNodes++;
            }
        }

        return new SnapshotComparison(onlyA.size(), onlyB.size(), changedNodes);
    }

    /**
     * Snapshot diff result.
     */
    public record SnapshotComparison(
            int nodesOnlyInA,
            int nodesOnlyInB,
            int changedPowerCount
    ) {
    }

    /**
     * Returns the nodes on the critical path (longest propagation delay chain).
     */
    public List<RedstoneGraph.NodeKey> criticalPath() {
        // The critical path is recomputed from the graph on each call.
        return engine.criticalPath().path();
    }
}
