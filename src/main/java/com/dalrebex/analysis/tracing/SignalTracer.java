/*
 * Answers three questions about a redstone circuit: how far a signal spreads from one node over
 * the static graph, which events happened on each recorded tick, and where the graph contains
 * cycles. traceSignal walks conductive out-edges breadth-first and records, for each node it
 * reaches, the power there and the node it came from; traceSignalFromAnySource chooses where that
 * walk starts. tracePropagation and PropagationTracer read only the event timeline, grouping
 * events by tick or by node key, while CycleDetector reads only the graph. Each call builds its
 * own working collections, so calls share no state beyond the graph and timeline.
 */
package com.dalrebex.analysis.tracing;

import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Traces how a signal spreads through the graph and how
 * events propagate across ticks.
 */
public final class SignalTracer {

    private final RedstoneGraph graph;
    private final EventTimeline timeline;

    /**
     * Neither argument is checked; a null timeline makes tracePropagation and PropagationTracer
     * return empty results, but every graph-based method needs a non-null graph.
     */
    public SignalTracer(RedstoneGraph graph, EventTimeline timeline) {
        this.graph    = graph;
        this.timeline = timeline;
    }

    /** Trace signal propagation weights starting from a node */
    public TraceResult traceSignal(RedstoneGraph.NodeKey start) {
        Set<RedstoneGraph.NodeKey> visited = new HashSet<>();
        Map<RedstoneGraph.NodeKey, Integer> arrivalPower = new LinkedHashMap<>();
        Map<RedstoneGraph.NodeKey, RedstoneGraph.NodeKey> predecessor = new HashMap<>();

        RedstoneGraph.GraphNode startNode = graph.getNode(start);
        // A missing or unpowered start returns a result with an empty visited list, which is the
        // signal traceSignalFromAnySource uses to move on to the next candidate.
        if (startNode == null || startNode.powerLevel() <= 0) {
            return new TraceResult(start, List.of(), Map.of(), Map.of());
        }

        // BFS with power decay (each power-flow hop reduces signal by 1)
        Deque<RedstoneGraph.NodeKey> queue = new ArrayDeque<>();
        queue.add(start);
        // Nodes are marked visited when queued rather than when polled, so each node is queued
        // once and keeps the power of the first path that reached it, not the strongest one.
        visited.add(start);
        arrivalPower.put(start, startNode.powerLevel());

        while (!queue.isEmpty()) {
            RedstoneGraph.NodeKey current = queue.poll();
            int currentPower = arrivalPower.get(current);

            for (RedstoneGraph.GraphEdge edge : graph.outEdges(current)) {
                // Only conductive edges carry the signal
                if (edge.internalType() == RedstoneGraph.EdgeType.POWER_FLOW ||
                    edge.internalType() == RedstoneGraph.EdgeType.OBSERVER_FIRE ||
                    edge.internalType() == RedstoneGraph.EdgeType.COMPARATOR_READ) {

                    RedstoneGraph.NodeKey neighbor = edge.targetNode().key();
                    if (!visited.contains(neighbor)) {
                        RedstoneGraph.GraphNode neighborNode = graph.getNode(neighbor);
                        if (neighborNode == null) continue;

                        // Plain power flow loses one level per hop: a start at 15 gives 14 at its
                        // neighbour, 13 one hop further, and so on.
                        int arriving = currentPower - 1;
                        if (edge.internalType() == RedstoneGraph.EdgeType.OBSERVER_FIRE ||
                            edge.internalType() == RedstoneGraph.EdgeType.COMPARATOR_READ) {
                            // Observer and comparator edges ignore the sender's strength and
                            // report whatever level the target already has.
                            arriving = neighborNode.powerLevel(); // no decay: use the target's own level
                        }

                        // A neighbour is taken only if signal still arrives or it is powered
                        // itself; with current power 1 over power flow, arriving is 0 and an
                        // unpowered neighbour stays unvisited, so a later path may still reach it.
                        // The stored value is the larger of the two, so arriving 3 at a node of
                        // level 7 records 7.
                        if (arriving > 0 || neighborNode.powerLevel() > 0) {
                            visited.add(neighbor);
                            arrivalPower.put(neighbor, Math.max(arriving, neighborNode.powerLevel()));
                            predecessor.put(neighbor, current);
                            queue.add(neighbor);
                        }
                    }
                }
            }
        }

        // The visited list follows HashSet order, not discovery order; arrivalPower, being a
        // LinkedHashMap, keeps the order in which nodes were reached.
        return new TraceResult(start, new ArrayList<>(visited), arrivalPower, predecessor);
    }

    /** Trace from the first powered node that yields a non-empty result, else from the first node */
    public TraceResult traceSignalFromAnySource() {
        // The iteration order of getInternalNodes decides which powered node wins.
        for (RedstoneGraph.GraphNode node : graph.getInternalNodes()) {
            if (node.isPowered() || node.powerLevel() > 0) {
                TraceResult r = traceSignal(node.key());
                // A node flagged powered but at level 0 fails traceSignal's power check and yields
                // an empty result, so the loop keeps looking.
                if (!r.visitedNodes().isEmpty()) return r;
            }
        }
        if (!graph.getInternalNodes().isEmpty()) {
            // Any first node with a non-empty trace would already have been returned, so this
            // fallback yields an empty visited list that still carries a non-null start.
            return traceSignal(graph.getInternalNodes().iterator().next().key());
        }
        // A null start appears only when the graph has no internal nodes.
        return new TraceResult(null, List.of(), Map.of(), Map.of());
    }

    /** Extract propagation trace from event timeline */
    public PropagationTrace tracePropagation() {
        if (timeline == null) return new PropagationTrace(Map.of());

        // TreeMap keeps ticks in ascending order; within one tick, entries follow the order of
        // getEventsSorted.
        Map<Integer, List<String>> byTick = new TreeMap<>();
        for (RedstoneEvent event : timeline.getEventsSorted()) {
            // Each entry is the position's short string and the event type joined by a colon.
            byTick.computeIfAbsent(event.getTick(), k -> new ArrayList<>())
                .add(event.getPos().toShortString() + ":" + event.getType());
        }
        return new PropagationTrace(byTick);
    }

    // --- Nested types ---

    public record TraceResult(
        RedstoneGraph.NodeKey start,
        List<RedstoneGraph.NodeKey> visitedNodes,
        Map<RedstoneGraph.NodeKey, Integer> arrivalPower,
        Map<RedstoneGraph.NodeKey, RedstoneGraph.NodeKey> predecessor
    ) {
        /**
         * Membership is a linear scan of the visited list.
         */
        public boolean reached(RedstoneGraph.NodeKey key) { return visitedNodes.contains(key); }
    }

    public record PropagationTrace(Map<Integer, List<String>> eventsByTick) {
        /**
         * Counts distinct ticks that had at least one event, not the number of events.
         */
        public int tickCount() { return eventsByTick.size(); }
    }

    // ======================  ADVANCED TRACERS  ======================

    /** Return a detector for static graph cycles using Tarjan's SCC algorithm. */
    public CycleDetector cycleDetector() { return new CycleDetector(graph); }

    /** Return a tracer that maps node keys to the ticks on which they changed. */
    public PropagationTracer propagationTracer() {
        return new PropagationTracer(graph, timeline);
    }

    /**
     * CycleDetector — Tarjan SCC to find all strongly-connected components
     * (= static cycles) in the RedstoneGraph. Only multi-node SCCs and
     * single nodes with a self-loop are returned.
     */
    public static final class CycleDetector {
        private final RedstoneGraph graph;

        public CycleDetector(RedstoneGraph graph) { this.graph = graph; }

        public List<CycleResult> detect() {
            Map<RedstoneGraph.NodeKey, Integer>  index   = new HashMap<>();
            Map<RedstoneGraph.NodeKey, Integer>  low     = new HashMap<>();
            Deque<RedstoneGraph.NodeKey>         stack   = new ArrayDeque<>();
            Set<RedstoneGraph.NodeKey>           onStack = new HashSet<>();
            List<CycleResult>                    cycles  = new ArrayList<>();
            // The counter sits in a one-element array so every recursive call shares and advances
            // the same value.
            int[] counter = {0};

            // Each node not yet indexed starts a fresh depth-first search; recursion depth can
            // grow with the length of the longest path.
            for (RedstoneGraph.GraphNode node : graph.getInternalNodes()) {
                if (!index.containsKey(node.key())) {
                    strongConnect(node.key(), index, low, stack, onStack, counter, cycles);
                }
            }
            return cycles;
        }

        private void strongConnect(RedstoneGraph.NodeKey v,
                                    Map<RedstoneGraph.NodeKey, Integer> index,
                                    Map<RedstoneGraph.NodeKey, Integer> low,
                                    Deque<RedstoneGraph.NodeKey> stack,
                                    Set<RedstoneGraph.NodeKey> onStack,
                                    int[] counter, List<CycleResult> cycles) {
            index.put(v, counter[0]); low.put(v, counter[0]); counter[0]++;
            stack.push(v); onStack.add(v);

            // Every edge type counts here, unlike traceSignal, which follows only conductive
            // edges.
            for (RedstoneGraph.GraphEdge edge : graph.outEdges(v)) {
                RedstoneGraph.NodeKey w = edge.targetNode().key();
                if (!index.containsKey(w)) {
                    strongConnect(w, index, low, stack, onStack, counter, cycles);
                    // After a tree edge returns, v inherits the lowest index its child could
                    // reach.
                    low.put(v, Math.min(low.get(v), low.get(w)));
                } else if (onStack.contains(w)) {
                    // A target still on the stack belongs to the component being built; targets
                    // already popped belong to finished components and are ignored.
                    low.put(v, Math.min(low.get(v), index.get(w)));
                }
            }

            // When low equals index, v is the root of a component, and everything above it on the
            // stack, plus v, is popped as one group.
            if (low.get(v).equals(index.get(v))) {
                List<RedstoneGraph.NodeKey> scc = new ArrayList<>();
                RedstoneGraph.NodeKey w;
                do { w = stack.pop(); onStack.remove(w); scc.add(w); } while (!w.equals(v));
                // A lone node without an edge back to itself is not a cycle and is dropped.
                if (scc.size() > 1 || hasSelfLoop(v)) {
                    cycles.add(new CycleResult(scc, classify(scc)));
                }
            }
        }

        private boolean hasSelfLoop(RedstoneGraph.NodeKey key) {
            return graph.outEdges(key).stream()
                    .anyMatch(e -> e.targetNode().key().equals(key));
        }

        /**
         * Checks run in a fixed priority, so a loop holding both an observer and a torch is
         * labelled OBSERVER_LOOP.
         */
        private String classify(List<RedstoneGraph.NodeKey> scc) {
            Set<RedstoneGraph.NodeType> t = new HashSet<>();
            for (var k : scc) {
                var n = graph.getNode(k);
                if (n != null) t.add(n.type());
            }
            if (t.contains(RedstoneGraph.NodeType.OBSERVER))   return "OBSERVER_LOOP";
            if (t.contains(RedstoneGraph.NodeType.COMPARATOR)) return "COMPARATOR_LOOP";
            if (t.contains(RedstoneGraph.NodeType.REPEATER))   return "REPEATER_LOOP";
            if (t.contains(RedstoneGraph.NodeType.TORCH))      return "TORCH_CLOCK";
            return "STATIC_CYCLE";
        }
    }

    /** A single strongly-connected cycle found in the graph. */
    public record CycleResult(List<RedstoneGraph.NodeKey> nodes, String cycleType) {}

    /**
     * PropagationTracer — shows, for any node, which ticks it was active on
     * and whether it propagated before or after another node.
     */
    public static final class PropagationTracer {
        private final RedstoneGraph graph;
        private final EventTimeline timeline;

        public PropagationTracer(RedstoneGraph graph, EventTimeline timeline) {
            this.graph = graph; this.timeline = timeline;
        }

        /** Return the tick list on which {@code key} was active. */
        public List<Integer> ticksForNode(RedstoneGraph.NodeKey key) {
            if (timeline == null) return List.of();
            List<Integer> ticks = new ArrayList<>();
            for (var event : timeline.getEvents()) {
                // Events match when their position and level build a key equal to the given one;
                // ticks are listed in getEvents order and repeats are kept.
                if (new RedstoneGraph.NodeKey(event.getPos(), event.getLevel()).equals(key)) {
                    ticks.add(event.getTick());
                }
            }
            return ticks;
        }

        /**
         * Return {@code true} if the first recorded tick of {@code source} is
         * earlier than or equal to the first recorded tick of {@code target}.
         */
        public boolean propagatedBefore(RedstoneGraph.NodeKey source,
                                         RedstoneGraph.NodeKey target) {
            List<Integer> src = ticksForNode(source);
            List<Integer> tgt = ticksForNode(target);
            if (src.isEmpty() || tgt.isEmpty()) return false;
            // Compares the first entries in getEvents order; equal ticks count as before, and a
            // node with no events makes the answer false either way.
            return src.get(0) <= tgt.get(0);
        }
    }
}
