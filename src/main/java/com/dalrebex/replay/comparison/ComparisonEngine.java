/*
 * Diffs two event lists or two graphs by block position and collects the results in a report. For
 * events, each side is folded into two position-keyed maps, joined descriptions and last known
 * power level, and the union of positions is then checked against both maps. For graphs, node
 * types and typed edges are keyed by position strings and diffed the same way. Event comparisons
 * fill only the block and signal lists, graph comparisons only the node and dependency lists.
 */
package com.dalrebex.replay.comparison;

import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.replay.api.IReplaySession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

/**
 * Diff-based comparison of two replay states.
 *
 * <p>Compares two sessions, two ticks of one session, or two graphs
 * and produces a structured report of differences: block details,
 * signal levels, graph nodes and dependencies.</p>
 *
 * <p>Usage:</p>
 * <pre>
 * ComparisonEngine engine = new ComparisonEngine();
 * ComparisonReport report = engine.compareTicks(sessionA, 100, 150);
 * ComparisonReport full = engine.compareRecordings(sessionA, sessionB);
 * </pre>
 */
public class ComparisonEngine {

    // ---- difference types ----

    public record BlockDifference(String position, String sourceA, String sourceB,
                                  String detailA, String detailB) {}

    /**
     * A side that lacks the position holds the text "<absent>".
     */
    public record NodeDifference(String position, String typeA, String typeB) {}

    public record DependencyDifference(String from, String to, String typeA, String typeB) {}

    /**
     * A side with no power reading holds -1.
     */
    public record SignalDifference(String position, int signalA, int signalB) {}

    /**
     * Filled only through the package-private add methods; every getter returns an unmodifiable
     * copy, so a returned report cannot be changed by callers.
     */
    public static final class ComparisonReport {

        private final String baseLabel;
        private final String compareLabel;
        private final List<BlockDifference> blocks = new ArrayList<>();
        private final List<NodeDifference> nodes = new ArrayList<>();
        private final List<DependencyDifference> dependencies = new ArrayList<>();
        private final List<SignalDifference> signals = new ArrayList<>();

        ComparisonReport(String baseLabel, String compareLabel) {
            this.baseLabel = baseLabel;
            this.compareLabel = compareLabel;
        }

        void addBlock(BlockDifference d) { blocks.add(d); }
        void addNode(NodeDifference d) { nodes.add(d); }
        void addDependency(DependencyDifference d) { dependencies.add(d); }
        void addSignal(SignalDifference d) { signals.add(d); }

        public String getBaseLabel() { return baseLabel; }
        public String getCompareLabel() { return compareLabel; }
        public List<BlockDifference> getBlocks() { return List.copyOf(blocks); }
        public List<NodeDifference> getNodes() { return List.copyOf(nodes); }
        public List<DependencyDifference> getDependencies() { return List.copyOf(dependencies); }
        public List<SignalDifference> getSignals() { return List.copyOf(signals); }

        public int totalDifferences() {
            return blocks.size() + nodes.size() + dependencies.size() + signals.size();
        }

        public boolean hasDifferences() {
            return totalDifferences() > 0;
        }

        /**
         * E.g. two block differences and one signal difference between ticks 100 and 150 give
         * "Comparison[tick 100 vs tick 150] blocks=2 nodes=0 deps=0 signals=1".
         */
        public String summarize() {
            return "Comparison[" + baseLabel + " vs " + compareLabel + "] "
                    + "blocks=" + blocks.size()
                    + " nodes=" + nodes.size()
                    + " deps=" + dependencies.size()
                    + " signals=" + signals.size();
        }
    }

    /**
     * Compare two ticks within the same session.
     */
    public ComparisonReport compareTicks(IReplaySession session, int tickA, int tickB) {
        // Both lists come from the same session's timeline, and the labels are built from the tick
        // numbers, e.g. "tick 100".
        return compareEventLists(
                "tick " + tickA,
                "tick " + tickB,
                session.getTimeline().getEventsByTick(tickA),
                session.getTimeline().getEventsByTick(tickB)
        );
    }

    /**
     * Compare two full replay sessions.
     */
    public ComparisonReport compareRecordings(IReplaySession a, IReplaySession b) {
        // Whole sorted timelines are compared with no regard to tick, so all events at one
        // position, across every tick, fold into one description string per side.
        return compareEventLists(
                a.getName(),
                b.getName(),
                a.getTimeline().getEventsSorted(),
                b.getTimeline().getEventsSorted()
        );
    }

    /**
     * Builds both sides the same way and then diffs descriptions and power levels; each report
     * entry appears once per differing position.
     */
    private ComparisonReport compareEventLists(String labelA, String labelB,
                                                List<RedstoneEvent> a, List<RedstoneEvent> b) {
        ComparisonReport report = new ComparisonReport(labelA, labelB);

        // Group events by position
        Map<String, String> detailsA = new TreeMap<>();
        // put overwrites, so the last event in list order that carries a power value decides the
        // level for its position.
        Map<String, Integer> signalsA = new TreeMap<>();
        for (RedstoneEvent e : a) {
            String pos = e.getPos().toShortString();
            // Descriptions at one position are joined in list order, e.g. "A" then "B" becomes "A;
            // B"; the same events in another order therefore count as a difference.
            detailsA.merge(pos, e.getDescription(), (old, n) -> old + "; " + n);
            readSignal(e).ifPresent(s -> signalsA.put(pos, s));
        }

        Map<String, String> detailsB = new TreeMap<>();
        Map<String, Integer> signalsB = new TreeMap<>();
        for (RedstoneEvent e : b) {
            String pos = e.getPos().toShortString();
            detailsB.merge(pos, e.getDescription(), (old, n) -> old + "; " + n);
            readSignal(e).ifPresent(s -> signalsB.put(pos, s));
        }

        // Compare blocks
        Set<String> allPositions = new HashSet<>();
        // The union of positions is iterated through a HashSet, so report entries come in no set
        // order even though the maps are TreeMaps.
        allPositions.addAll(detailsA.keySet());
        allPositions.addAll(detailsB.keySet());

        for (String pos : allPositions) {
            boolean inA = detailsA.containsKey(pos);
            boolean inB = detailsB.containsKey(pos);
            if (inA && inB) {
                String da = detailsA.get(pos);
                String db = detailsB.get(pos);
                if (!da.equals(db)) {
                    report.addBlock(new BlockDifference(pos, labelA, labelB, da, db));
                }
            } else if (inA) {
                // A position seen on only one side is always reported, with "<absent>" standing in
                // for the missing description.
                report.addBlock(new BlockDifference(pos, labelA, labelB, detailsA.get(pos), "<absent>"));
            } else {
                report.addBlock(new BlockDifference(pos, labelA, labelB, "<absent>", detailsB.get(pos)));
            }
        }

        // Compare signal levels
        Set<String> allSignalPositions = new HashSet<>();
        allSignalPositions.addAll(signalsA.keySet());
        allSignalPositions.addAll(signalsB.keySet());

        for (String pos : allSignalPositions) {
            // A missing reading becomes -1, e.g. power 15 in A and none in B gives
            // SignalDifference(pos, 15, -1); this can happen even when both sides have events at
            // that position.
            int sa = signalsA.getOrDefault(pos, -1);
            int sb = signalsB.getOrDefault(pos, -1);
            if (sa != sb) {
                report.addSignal(new SignalDifference(pos, sa, sb));
            }
        }

        return report;
    }

    /**
     * Reads the "power" metadata entry only when it is a Number; intValue truncates, so 7.9 yields
     * 7, and any other value type yields empty.
     */
    private Optional<Integer> readSignal(RedstoneEvent e) {
        Object p = e.metadata().get("power");
        if (p instanceof Number n) {
            return Optional.of(n.intValue());
        }
        return Optional.empty();
    }

    /**
     * Compare two RedstoneGraph snapshots structurally.
     */
    public ComparisonReport compareGraphs(RedstoneGraph a, RedstoneGraph b) {
        // Labels are fixed to "graphA" and "graphB" because graphs carry no names here.
        ComparisonReport report = new ComparisonReport("graphA", "graphB");

        // Compare node types
        var typesA = new HashMap<String, String>();
        // Nodes are keyed by position string, so if two nodes share a position the later one's
        // type replaces the earlier.
        for (var n : a.getInternalNodes()) {
            typesA.put(n.key().pos().toShortString(), n.type().name());
        }
        var typesB = new HashMap<String, String>();
        for (var n : b.getInternalNodes()) {
            typesB.put(n.key().pos().toShortString(), n.type().name());
        }

        Set<String> allKeys = new HashSet<>();
        allKeys.addAll(typesA.keySet());
        allKeys.addAll(typesB.keySet());

        // Same rule as for blocks: a type change or a node on only one side becomes a
        // NodeDifference.
        for (String key : allKeys) {
            boolean inA = typesA.containsKey(key);
            boolean inB = typesB.containsKey(key);
            if (inA && inB) {
                String ta = typesA.get(key);
                String tb = typesB.get(key);
                if (!ta.equals(tb)) {
                    report.addNode(new NodeDifference(key, ta, tb));
                }
            } else if (inA) {
                report.addNode(new NodeDifference(key, typesA.get(key), "<absent>"));
            } else {
                report.addNode(new NodeDifference(key, "<absent>", typesB.get(key)));
            }
        }

        // Compare dependencies
        var depsA = new HashSet<String>();
        // Each edge is keyed "source->target" by position strings; several edges between the same
        // two positions collapse into one key, with the last seen type kept.
        var depTypeA = new HashMap<String, String>();
        for (var n : a.getInternalNodes()) {
            for (var edge : a.outEdges(n.key())) {
                String key = edge.sourceNode().key().pos().toShortString() + "->"
                        + edge.targetNode().key().pos().toShortString();
                depsA.add(key);
                depTypeA.put(key, edge.internalType().name());
            }
        }
        var depsB = new HashSet<String>();
        var depTypeB = new HashMap<String, String>();
        for (var n : b.getInternalNodes()) {
            for (var edge : b.outEdges(n.key())) {
                String key = edge.sourceNode().key().pos().toShortString() + "->"
                        + edge.targetNode().key().pos().toShortString();
                depsB.add(key);
                depTypeB.put(key, edge.internalType().name());
            }
        }

        Set<String> allDeps = new HashSet<>();
        allDeps.addAll(depsA);
        allDeps.addAll(depsB);

        for (String key : allDeps) {
            boolean inA = depsA.contains(key);
            boolean inB = depsB.contains(key);
            // A key missing from one graph gets "<absent>" as its type, which lets one check cover
            // both presence and type.
            String ta = depTypeA.getOrDefault(key, "<absent>");
            String tb = depTypeB.getOrDefault(key, "<absent>");
            // Reported when the edge exists on only one side or its type changed, e.g. A->B typed
            // differently in each graph.
            if (inA != inB || !ta.equals(tb)) {
                // The key is split back into its source and target position strings for the
                // report.
                String[] parts = key.split("->");
                report.addDependency(new DependencyDifference(parts[0], parts[1], ta, tb));
            }
        }

        return report;
    }
}
