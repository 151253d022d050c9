/*
 * Answers structural questions about a redstone graph: which nodes feed or are fed by a given
 * node, which strongly connected groups form cycles, and what kind of machine the graph resembles.
 * The analyzer walks breadth-first over in- or out-edges and hands cycle search to an engine built
 * once for the same graph. MachineClassifier gathers the set of node types, checks for a cycle and
 * picks the first matching rule. DependencyGraph repeats the walks, but whenever the graph holds
 * any DEPENDENCY edge it follows only those edges.
 */
package com.dalrebex.analysis.dependency;

import com.dalrebex.analysis.AnalysisEngine;
import com.dalrebex.analysis.AnalysisEngine.SCCResult;
import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.analysis.RedstoneGraph.EdgeType;
import com.dalrebex.analysis.RedstoneGraph.GraphEdge;
import com.dalrebex.analysis.RedstoneGraph.GraphNode;
import com.dalrebex.analysis.RedstoneGraph.NodeKey;
import com.dalrebex.analysis.RedstoneGraph.NodeType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class DependencyAnalyzer {
    private final RedstoneGraph graph;
    private final AnalysisEngine engine;

    public DependencyAnalyzer(RedstoneGraph graph) {
        this.graph = graph;
        this.engine = new AnalysisEngine(graph);
    }

    /**
     * Walks breadth-first backwards along in-edges. The result starts with target itself, then its
     * direct sources, then theirs, each node once even across cycles. An unknown target gives an
     * empty list. For A->B->C, tracing C gives [C, B, A].
     */
    public List<NodeKey> traceDependencies(NodeKey target) {
        ArrayList<NodeKey> result = new ArrayList<NodeKey>();
        if (!this.graph.hasNode(target)) {
            return result;
        }
        HashSet<NodeKey> visited = new HashSet<NodeKey>();
        Deque<NodeKey> queue = new ArrayDeque<NodeKey>();
        queue.add(target);
        // Marking on enqueue rather than on poll keeps a node reached by two paths from being
        // queued twice.
        visited.add(target);
        while (!queue.isEmpty()) {
            NodeKey current = queue.poll();
            result.add(current);
            for (RedstoneGraph.GraphEdge edge : this.graph.inEdges(current)) {
                NodeKey source = edge.sourceNode().key();
                if (!visited.add(source)) continue;
                queue.add(source);
            }
        }
        return result;
    }

    /**
     * Mirrors traceDependencies over out-edges: tracing A in A->B->C gives [A, B, C].
     */
    public List<NodeKey> traceDependents(NodeKey source) {
        ArrayList<NodeKey> result = new ArrayList<NodeKey>();
        if (!this.graph.hasNode(source)) {
            return result;
        }
        HashSet<NodeKey> visited = new HashSet<NodeKey>();
        Deque<NodeKey> queue = new ArrayDeque<NodeKey>();
        queue.add(source);
        visited.add(source);
        while (!queue.isEmpty()) {
            NodeKey current = queue.poll();
            result.add(current);
            for (RedstoneGraph.GraphEdge edge : this.graph.outEdges(current)) {
                NodeKey target = edge.targetNode().key();
                if (!visited.add(target)) continue;
                queue.add(target);
            }
        }
        return result;
    }

    public List<DependencyCycle> findCycles() {
        // Each strongly connected group the engine reports becomes one cycle, keeping its node
        // list and the name of its type.
        List<SCCResult> sccs = this.engine.detectCycles();
        ArrayList<DependencyCycle> cycles = new ArrayList<DependencyCycle>();
        for (SCCResult scc : sccs) {
            cycles.add(new DependencyCycle(scc.nodes(), scc.type().name()));
        }
        return cycles;
    }

    public MachineClassifier classifier() {
        return new MachineClassifier(this.graph);
    }

    public DependencyGraph dependencyGraph() {
        return new DependencyGraph(this.graph);
    }

    public record DependencyCycle(List<NodeKey> nodes, String cycleType) {
    }

    public static enum MachineType {
        CLOCK,
        STORAGE,
        FLYING_MACHINE,
        FARM,
        DOOR,
        ITEM_SORTER,
        LATCH,
        MIXED,
        UNKNOWN;

    }

    public static final class MachineClassifier {
        private final RedstoneGraph graph;

        public MachineClassifier(RedstoneGraph graph) {
            this.graph = graph;
        }

        /**
         * Ignores this classifier's own graph and classifies the argument instead.
         */
        public MachineClassification classify(RedstoneGraph graph) {
            return new MachineClassifier(graph).classify();
        }

        /**
         * Rules are tried in a fixed order and the first match wins. A graph with a cycle and a
         * repeater is a CLOCK even if it also has a comparator and hopper. Confidence falls from
         * 0.9 to 0.4 down the chain; with no match the type stays UNKNOWN at 0.0.
         */
        public MachineClassification classify() {
            Set<NodeType> types = this.collectTypes();
            ArrayList<String> reasons = new ArrayList<String>();
            boolean hasRepeater = types.contains(NodeType.REPEATER);
            boolean hasTorch = types.contains(NodeType.TORCH);
            boolean hasObserver = types.contains(NodeType.OBSERVER);
            boolean hasComparator = types.contains(NodeType.COMPARATOR);
            boolean hasPiston = types.contains(NodeType.PISTON) || types.contains(NodeType.STICKY_PISTON);
            boolean hasHopper = types.contains(NodeType.HOPPER);
            boolean hasItemIO = types.contains(NodeType.DROPPER) || types.contains(NodeType.DISPENSER);
            boolean hasInput = types.contains(NodeType.LEVER) || types.contains(NodeType.BUTTON) || types.contains(NodeType.PRESSURE_PLATE);
            boolean hasLamp = types.contains(NodeType.LAMP);
            MachineType type = MachineType.UNKNOWN;
            double confidence = 0.0;
            // Cycle detection builds a fresh engine on every call, so each classify pays for a
            // full cycle search.
            boolean hasCycle = !new AnalysisEngine(this.graph).detectCycles().isEmpty();
            if (hasCycle && (hasRepeater || hasTorch || hasObserver)) {
                type = MachineType.CLOCK;
                confidence = 0.9;
                reasons.add("Cyclic dependency among " + (hasRepeater ? "repeaters " : "") + (hasTorch ? "torches " : "") + (hasObserver ? "observers" : ""));
            } else if (hasComparator && hasHopper) {
                type = MachineType.ITEM_SORTER;
                confidence = 0.85;
                reasons.add("Comparator feeding into hopper(s)");
            } else if (hasObserver && hasPiston && hasHopper) {
                type = MachineType.FLYING_MACHINE;
                confidence = 0.8;
                reasons.add("Observer-driven piston with movable inventory blocks");
            } else if (hasPiston && hasItemIO && hasObserver) {
                type = MachineType.FARM;
                confidence = 0.8;
                reasons.add("Observer + piston + dispenser/dropper");
            } else if (hasPiston && hasInput) {
                type = MachineType.DOOR;
                confidence = 0.75;
                reasons.add("Piston actuated by a manual/plate input");
            } else if (hasComparator && (hasHopper || hasItemIO || hasRepeater && hasPiston)) {
                type = MachineType.STORAGE;
                confidence = 0.7;
                reasons.add("Comparator-based memory/storage cell");
            } else if (hasComparator && hasRepeater && !hasPiston) {
                type = MachineType.LATCH;
                confidence = 0.6;
                reasons.add("Comparator + repeater logic (likely a latch)");
            } else if (hasLamp || hasInput) {
                type = MachineType.MIXED;
                confidence = 0.4;
                reasons.add("Generic input/output circuit");
            }
            if (type == MachineType.UNKNOWN) {
                reasons.add("No distinctive machine signature detected");
            }
            return new MachineClassification(type, confidence, reasons, types);
        }

        /**
         * EnumSet keeps one entry per type. An empty graph gives an empty set, so no flag is set
         * and it always ends UNKNOWN.
         */
        private Set<NodeType> collectTypes() {
            EnumSet<NodeType> types = EnumSet.noneOf(NodeType.class);
            for (GraphNode node : this.graph.getInternalNodes()) {
                types.add(node.type());
            }
            return types;
        }
    }

    public record MachineClassification(MachineType type, double confidence, List<String> reasons, Set<NodeType> nodeTypes) {
    }

    /**
     * Holds no state of its own; each call re-reads the graph, so the edge mode follows whatever
     * edges exist at call time.
     */
    public static final class DependencyGraph {
        private final RedstoneGraph graph;

        public DependencyGraph(RedstoneGraph graph) {
            this.graph = graph;
        }

        /**
         * Scans every out-edge of every node and stops at the first DEPENDENCY edge, so its cost
         * grows with the whole graph, not the queried node.
         */
        private boolean hasDependencyEdges() {
            for (GraphNode node : this.graph.getInternalNodes()) {
                for (GraphEdge edge : this.graph.outEdges(node.key())) {
                    if (edge.internalType() != EdgeType.DEPENDENCY) continue;
                    return true;
                }
            }
            return false;
        }

        public Set<NodeKey> transitiveDependencies(NodeKey key) {
            // When explicit dependency edges exist, only those are followed
            boolean useDep = this.hasDependencyEdges();
            HashSet<NodeKey> result = new HashSet<NodeKey>();
            // Unlike traceDependencies, the start node is pre-marked visited and never added. The
            // result therefore holds only other nodes, even when a cycle leads back. An unknown
            // key leaves the queue empty and returns an empty set.
            HashSet<NodeKey> visited = new HashSet<NodeKey>();
            Deque<NodeKey> queue = new ArrayDeque<NodeKey>();
            if (this.graph.hasNode(key)) {
                queue.add(key);
                visited.add(key);
            }
            while (!queue.isEmpty()) {
                NodeKey current = queue.poll();
                for (GraphEdge edge : this.graph.inEdges(current)) {
                    // The mode is global: a node whose in-edges are all non-dependency ends the
                    // walk there if DEPENDENCY edges exist anywhere else.
                    if (useDep && edge.internalType() != EdgeType.DEPENDENCY) continue;
                    NodeKey source = edge.sourceNode().key();
                    if (!visited.add(source)) continue;
                    result.add(source);
                    queue.add(source);
                }
            }
            return result;
        }

        /**
         * Same as transitiveDependencies over out-edges. With A->B as DEPENDENCY and B->C as power
         * flow, the dependents of A are {B} only.
         */
        public Set<NodeKey> transitiveDependents(NodeKey key) {
            boolean useDep = this.hasDependencyEdges();
            HashSet<NodeKey> result = new HashSet<NodeKey>();
            HashSet<NodeKey> visited = new HashSet<NodeKey>();
            Deque<NodeKey> queue = new ArrayDeque<NodeKey>();
            if (this.graph.hasNode(key)) {
                queue.add(key);
                visited.add(key);
            }
            while (!queue.isEmpty()) {
                NodeKey current = queue.poll();
                for (GraphEdge edge : this.graph.outEdges(current)) {
                    if (useDep && edge.internalType() != EdgeType.DEPENDENCY) continue;
                    NodeKey target = edge.targetNode().key();
                    if (!visited.add(target)) continue;
                    result.add(target);
                    queue.add(target);
                }
            }
            return result;
        }

        public Map<NodeKey, List<NodeKey>> adjacency() {
            HashMap<NodeKey, List<NodeKey>> adj = new HashMap<NodeKey, List<NodeKey>>();
            for (GraphNode node : this.graph.getInternalNodes()) {
                // The mode check runs inside the filter, once per edge. Every node gets an entry,
                // possibly an empty list.
                List<NodeKey> outs = this.graph.outEdges(node.key()).stream().filter(e -> !this.hasDependencyEdges() || e.internalType() == EdgeType.DEPENDENCY).map(e -> e.targetNode().key()).collect(Collectors.toList());
                adj.put(node.key(), outs);
            }
            // Only the outer map is wrapped read-only.
            return Collections.unmodifiableMap(adj);
        }
    }
}
