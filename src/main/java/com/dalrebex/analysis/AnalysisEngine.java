/*
 * Analyses a directed graph of redstone components held in one RedstoneGraph. Breadth-first walks
 * run forward for power reach and dead ends, backward for dependency layers and root causes, and
 * in both directions for subsystems; Tarjan's algorithm finds cycles, and Kahn's ordering feeds a
 * longest-path pass. Timing, clock and update-order checks take per-node tick lists that
 * buildEventAnalysis builds from an EventTimeline, and detectClocks joins those ticks with the
 * cycles found in the graph. Nodes collected through markDirty are consumed by runIncremental,
 * which reruns the graph analyses on a new engine over a one-hop neighbourhood subgraph and then
 * empties the dirty set, the only state kept between calls.
 */
package com.dalrebex.analysis;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Graph analysis engine providing power tracing, dependency chains,
 * root cause analysis, cycle detection (Tarjan's SCC), topological
 * ordering, critical paths, dead end detection, timing analysis,
 * clock detection, update order verification, and subsystem isolation.
 */
public class AnalysisEngine {
    /**
     * Every analysis walks this graph afresh on each call through getNode, outEdges and inEdges;
     * no analysis result is cached in the engine.
     */
    private final RedstoneGraph graph;

    public AnalysisEngine(RedstoneGraph graph) {
        this.graph = graph;
    }

    // ========================================================================
    // POWER TRACING (BFS forward with decay)
    // ========================================================================

    /**
     * Trace power signal forward from a source node.
     * Power drops by one across each POWER_FLOW edge.
     * @return set of nodes reachable from the source while power stays above zero
     */
    public Set<RedstoneGraph.NodeKey> tracePowerSignal(BlockPos start, Level level) {
        // A floor of -1 leaves only the positive-power test in force, because any power that
        // passes that test is also at least -1.
        return tracePowerSignal(new RedstoneGraph.NodeKey(start, level), -1);
    }

    public Set<RedstoneGraph.NodeKey> tracePowerSignal(BlockPos start, Level level, int minPower) {
        return tracePowerSignal(new RedstoneGraph.NodeKey(start, level), minPower);
    }

    /**
     * Breadth-first walk that carries a power value with each queued node, starting from the start
     * node's own power level. An unknown start or a start with zero or negative power gives an
     * empty set, not even containing the start.
     */
    private Set<RedstoneGraph.NodeKey> tracePowerSignal(RedstoneGraph.NodeKey start, int minPower) {
        Set<RedstoneGraph.NodeKey> visited = new HashSet<>();
        Deque<Map.Entry<RedstoneGraph.NodeKey, Integer>> queue = new ArrayDeque<>();

        RedstoneGraph.GraphNode startNode = graph.getNode(start);
        if (startNode == null) return visited;

        int startPower = startNode.powerLevel();
        if (startPower <= 0) return visited;

        queue.add(new AbstractMap.SimpleEntry<>(start, startPower));
        // Nodes are marked when queued, so each node is admitted once, with the power of the first
        // path that reaches it in breadth-first order; a later path arriving with more power does
        // not revisit it.
        visited.add(start);

        while (!queue.isEmpty()) {
            Map.Entry<RedstoneGraph.NodeKey, Integer> entry = queue.poll();
            RedstoneGraph.NodeKey current = entry.getKey();
            int currentPower = entry.getValue();

            for (RedstoneGraph.GraphEdge edge : graph.outEdges(current)) {
                RedstoneGraph.NodeKey neighbor = edge.targetNode().key();
                if (visited.contains(neighbor)) continue;

                int neighborPower = currentPower;
                // Only POWER_FLOW edges cost a level; other edge types pass the power on
                // unchanged, so a chain of them never decays. Example: start power 3 over
                // POWER_FLOW edges gives 2, then 1, and the third hop gives 0 and stops.
                if (edge.internalType() == RedstoneGraph.EdgeType.POWER_FLOW) {
                    neighborPower = currentPower - 1;
                }

                // Both tests apply, so power 0 is dropped even when minPower is 0 or below. With a
                // start of 7 and minPower 5, only two POWER_FLOW hops are kept (6 and 5).
                if (neighborPower > 0 && neighborPower >= minPower) {
                    visited.add(neighbor);
                    queue.add(new AbstractMap.SimpleEntry<>(neighbor, neighborPower));
                }
            }
        }

        return visited;
    }

    // ========================================================================
    // DEPENDENCY CHAIN (BFS backward)
    // ========================================================================

    /**
     * Find the dependency chain: all nodes that could cause the target node's state.
     * Follows incoming edges backward.
     */
    public List<List<RedstoneGraph.NodeKey>> getDependencyChain(BlockPos pos, Level level) {
        return getDependencyChain(new RedstoneGraph.NodeKey(pos, level));
    }

    /**
     * Returns the target's ancestors grouped by their shortest backward hop count, farthest layer
     * first and the target alone last. Example: edges A to B, B to T and C to T give depths T 0, B
     * 1, C 1, A 2, so the result is [[A], [B, C], [T]]. An unknown target gives an empty list.
     */
    public List<List<RedstoneGraph.NodeKey>> getDependencyChain(RedstoneGraph.NodeKey target) {
        if (!graph.hasNode(target)) return List.of();

        // Backward BFS with depth, building layers
        Map<RedstoneGraph.NodeKey, Integer> depths = new LinkedHashMap<>();
        Deque<RedstoneGraph.NodeKey> queue = new ArrayDeque<>();

        depths.put(target, 0);
        queue.add(target);

        while (!queue.isEmpty()) {
            RedstoneGraph.NodeKey current = queue.poll();
            int currentDepth = depths.get(current);

            for (RedstoneGraph.GraphEdge edge : graph.inEdges(current)) {
                RedstoneGraph.NodeKey predecessor = edge.sourceNode().key();
                // Keeping only the first depth recorded holds each node at its shortest distance
                // and stops the walk from looping when the graph has cycles.
                if (!depths.containsKey(predecessor)) {
                    depths.put(predecessor, currentDepth + 1);
                    queue.add(predecessor);
                }
            }
        }

        // Group by depth into layers
        int maxDepth = depths.values().stream().max(Integer::compareTo).orElse(0);
        List<List<RedstoneGraph.NodeKey>> chain = new ArrayList<>();
        // Counting down from the largest depth puts the farthest ancestors first; within a layer,
        // nodes keep their discovery order because the depth map is a LinkedHashMap. Each layer
        // rescans the whole map.
        for (int d = maxDepth; d >= 0; d--) {
            final int depth = d;
            List<RedstoneGraph.NodeKey> level = depths.entrySet().stream()
                    .filter(e -> e.getValue() == depth)
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList());
            if (!level.isEmpty()) chain.add(level);
        }

        return chain;
    }

    // ========================================================================
    // ROOT CAUSE ANALYSIS (BFS backward with severity)
    // ========================================================================

    public enum RootCauseCategory {
        /**
         * The first five categories are the ones evaluateNode assigns; the code here never assigns
         * TIMING_ISSUE, UPDATE_ORDER or CYCLE.
         */
        SOURCE_OFF,
        MISSING_POWER,
        BURNED_OUT,
        INACTIVE,
        NO_TRIGGER,
        TIMING_ISSUE,
        UPDATE_ORDER,
        CYCLE
    }

    /**
     * One candidate cause: depth is its backward hop count from the target, and severity is the
     * fixed score evaluateNode gives its category.
     */
    public record RootCause(
            RedstoneGraph.NodeKey node,
            int depth,
            int severity,
            String description,
            RootCauseCategory category
    ) {}

    /**
     * Find potential root causes for a malfunctioning target node.
     * Walks the graph backward from the target, evaluating each
     * component's state. Returns candidates ranked by proximity and severity.
     */
    public List<RootCause> analyzeRootCause(BlockPos pos, Level level) {
        return analyzeRootCause(new RedstoneGraph.NodeKey(pos, level));
    }

    /**
     * The same backward breadth-first walk as getDependencyChain, but each visited node other than
     * the target is tested by evaluateNode and kept when it matches. An unknown target gives an
     * empty list.
     */
    public List<RootCause> analyzeRootCause(RedstoneGraph.NodeKey target) {
        if (!graph.hasNode(target)) return List.of();

        Map<RedstoneGraph.NodeKey, Integer> depths = new HashMap<>();
        List<RootCause> candidates = new ArrayList<>();
        Deque<RedstoneGraph.NodeKey> queue = new ArrayDeque<>();

        depths.put(target, 0);
        queue.add(target);

        while (!queue.isEmpty()) {
            RedstoneGraph.NodeKey current = queue.poll();
            int currentDepth = depths.get(current);

            RedstoneGraph.GraphNode currentNode = graph.getNode(current);
            // The target itself is never reported, so a target that is itself unpowered does not
            // appear as its own cause.
            if (currentNode != null && !current.equals(target)) {
                RootCause cause = evaluateNode(currentNode, currentDepth);
                if (cause != null) {
                    candidates.add(cause);
                }
            }

            for (RedstoneGraph.GraphEdge edge : graph.inEdges(current)) {
                RedstoneGraph.NodeKey predecessor = edge.sourceNode().key();
                if (!depths.containsKey(predecessor)) {
                    depths.put(predecessor, currentDepth + 1);
                    queue.add(predecessor);
                }
            }
        }

        // Nearer causes come first; at equal depth the higher severity leads. Example: a depth-1
        // torch (60) precedes a depth-2 lever (90), and at depth 1 a wire (80) precedes that
        // torch.
        candidates.sort((a, b) -> {
            int depthCmp = Integer.compare(a.depth(), b.depth());
            if (depthCmp != 0) return depthCmp;
            return Integer.compare(b.severity(), a.severity());
        });

        return candidates;
    }

    /**
     * Checks run in a fixed order, and the first match wins with severities 80 for a wire, 70 for
     * a repeater, 60 for a torch, 50 for an observer and 90 for a lever or button; any other state
     * returns null. Wires and sources are tested by isPowered, the other three by isActive.
     */
    private RootCause evaluateNode(RedstoneGraph.GraphNode node, int depth) {
        if (node.type() == RedstoneGraph.NodeType.WIRE && !node.isPowered()) {
            return new RootCause(node.key(), depth, 80,
                    "Wire is unpowered - possible break in signal path",
                    RootCauseCategory.MISSING_POWER);
        }
        if (node.type() == RedstoneGraph.NodeType.REPEATER && !node.isActive()) {
            return new RootCause(node.key(), depth, 70,
                    "Repeater is locked or not receiving side input",
                    RootCauseCategory.INACTIVE);
        }
        if (node.type() == RedstoneGraph.NodeType.TORCH && !node.isActive()) {
            return new RootCause(node.key(), depth, 60,
                    "Redstone torch is off (burned out or unpowered)",
                    RootCauseCategory.BURNED_OUT);
        }
        if (node.type() == RedstoneGraph.NodeType.OBSERVER && !node.isActive()) {
            return new RootCause(node.key(), depth, 50,
                    "Observer is not firing - no change detected",
                    RootCauseCategory.NO_TRIGGER);
        }
        if ((node.type() == RedstoneGraph.NodeType.LEVER
                || node.type() == RedstoneGraph.NodeType.BUTTON)
                && !node.isPowered()) {
            return new RootCause(node.key(), depth, 90,
                    "Source component is not activated",
                    RootCauseCategory.SOURCE_OFF);
        }
        return null;
    }

    // ========================================================================
    // CYCLE DETECTION (Tarjan's SCC)
    // ========================================================================

    public enum CycleType {
        /**
         * classifyCycle returns only OBSERVER_LOOP, COMPARATOR_LOOP, REPEATER_LOOP, TORCH_CLOCK or
         * UNKNOWN.
         */
        OBSERVER_LOOP,
        COMPARATOR_LOOP,
        REPEATER_LOOP,
        TORCH_CLOCK,
        ITEM_CLOCK,
        STATIC_CYCLE,
        UNKNOWN
    }

    /**
     * Node order is the order in which the component's members were popped from Tarjan's stack.
     */
    public record SCCResult(
            List<RedstoneGraph.NodeKey> nodes,
            CycleType type
    ) {}

    /**
     * Detect all cycles using Tarjan's SCC algorithm (recursive).
     */
    public List<SCCResult> detectCycles() {
        // Each node gets a discovery index and a lowlink, the smallest index reachable through the
        // current search stack; all state is local to this call, so repeated calls do not
        // interfere.
        Map<RedstoneGraph.NodeKey, Integer> index = new HashMap<>();
        Map<RedstoneGraph.NodeKey, Integer> lowlink = new HashMap<>();
        Deque<RedstoneGraph.NodeKey> stack = new ArrayDeque<>();
        Set<RedstoneGraph.NodeKey> onStack = new HashSet<>();
        List<SCCResult> cycles = new ArrayList<>();
        // A one-element array lets every recursive call share and advance one counter, which a
        // plain int parameter could not do.
        int[] nextIndex = {0}; // mutable for recursion

        // Starting a search from every node not yet indexed covers parts of the graph that no
        // earlier search reached.
        for (var node : graph.getInternalNodes()) {
            if (!index.containsKey(node.key())) {
                strongConnect(node.key(), index, lowlink, stack, onStack, nextIndex, cycles);
            }
        }

        return cycles;
    }

    /**
     * One depth-first step of Tarjan's algorithm. A node whose lowlink still equals its own index
     * after all its edges are explored is the root of a component, and everything above it on the
     * stack belongs to that component.
     */
    private void strongConnect(
            RedstoneGraph.NodeKey v,
            Map<RedstoneGraph.NodeKey, Integer> index,
            Map<RedstoneGraph.NodeKey, Integer> lowlink,
            Deque<RedstoneGraph.NodeKey> stack,
            Set<RedstoneGraph.NodeKey> onStack,
            int[] nextIndex,
            List<SCCResult> cycles
    ) {
        index.put(v, nextIndex[0]);
        lowlink.put(v, nextIndex[0]);
        nextIndex[0]++;
        stack.push(v);
        onStack.add(v);

        for (RedstoneGraph.GraphEdge edge : graph.outEdges(v)) {
            RedstoneGraph.NodeKey w = edge.targetNode().key();
            // An unvisited neighbour is explored first, and only then is its lowlink folded into
            // this node's, because the neighbour's lowlink is final only after its own recursion
            // returns.
            if (!index.containsKey(w)) {
                strongConnect(w, index, lowlink, stack, onStack, nextIndex, cycles);
                lowlink.put(v, Math.min(lowlink.get(v), lowlink.get(w)));
            } else if (onStack.contains(w)) {
                lowlink.put(v, Math.min(lowlink.get(v), index.get(w)));
            }
        }

        // If v is a root node, pop the stack and generate SCC
        if (lowlink.get(v).equals(index.get(v))) {
            List<RedstoneGraph.NodeKey> scc = new ArrayList<>();
            RedstoneGraph.NodeKey w;
            do {
                w = stack.pop();
                onStack.remove(w);
                scc.add(w);
            } while (!w.equals(v));

            // Only report CYCLES (SCC with more than one node, or self-loop)
            if (scc.size() > 1 || hasSelfLoop(v)) {
                cycles.add(new SCCResult(scc, classifyCycle(scc)));
            }
        }
    }

    private boolean hasSelfLoop(RedstoneGraph.NodeKey key) {
        return graph.outEdges(key).stream()
                .anyMatch(e -> e.targetNode().key().equals(key));
    }

    /**
     * Type checks use a fixed priority, so a component holding both an observer and a torch is an
     * OBSERVER_LOOP. Keys without a graph node are skipped, and other node types do not affect the
     * result.
     */
    private CycleType classifyCycle(List<RedstoneGraph.NodeKey> scc) {
        boolean hasObserver = false;
        boolean hasComparator = false;
        boolean hasRepeater = false;
        boolean hasTorch = false;

        for (RedstoneGraph.NodeKey key : scc) {
            RedstoneGraph.GraphNode node = graph.getNode(key);
            if (node == null) continue;
            switch (node.type()) {
                case OBSERVER -> hasObserver = true;
                case COMPARATOR -> hasComparator = true;
                case REPEATER -> hasRepeater = true;
                case TORCH -> hasTorch = true;
            }
        }

        if (hasObserver) return CycleType.OBSERVER_LOOP;
        if (hasComparator) return CycleType.COMPARATOR_LOOP;
        if (hasRepeater) return CycleType.REPEATER_LOOP;
        if (hasTorch) return CycleType.TORCH_CLOCK;
        return CycleType.UNKNOWN;
    }

    // ========================================================================
    // TOPOLOGICAL ORDERING (Kahn's algorithm)
    // ========================================================================

    public record TopologicalOrderResult(
            List<RedstoneGraph.NodeKey> ordered,
            List<RedstoneGraph.NodeKey> cyclic  // nodes that couldn't be ordered (in cycles)
    ) {
        public boolean hasCycles() {
            return !cyclic.isEmpty();
        }
    }

    /**
     * Compute topological order using Kahn's algorithm.
     * Returns ordered nodes and any that are part of cycles.
     */
    public TopologicalOrderResult topologicalOrder() {
        // Compute in-degrees
        Map<RedstoneGraph.NodeKey, Integer> inDegree = new HashMap<>();
        // Every node starts at in-degree 0, so nodes without incoming edges are present in the map
        // and can seed the queue.
        for (var node : graph.getInternalNodes()) {
            inDegree.put(node.key(), 0);
        }
        for (var node : graph.getInternalNodes()) {
            for (RedstoneGraph.GraphEdge edge : graph.outEdges(node.key())) {
                inDegree.merge(edge.targetNode().key(), 1, Integer::sum);
            }
        }

        Deque<RedstoneGraph.NodeKey> queue = new ArrayDeque<>();
        List<RedstoneGraph.NodeKey> ordered = new ArrayList<>();

        // The starting queue follows HashMap iteration order, so the relative order of independent
        // roots in the result is unspecified.
        for (Map.Entry<RedstoneGraph.NodeKey, Integer> entry : inDegree.entrySet()) {
            if (entry.getValue() == 0) {
                queue.add(entry.getKey());
            }
        }

        while (!queue.isEmpty()) {
            RedstoneGraph.NodeKey node = queue.poll();
            ordered.add(node);

            for (RedstoneGraph.GraphEdge edge : graph.outEdges(node)) {
                RedstoneGraph.NodeKey target = edge.targetNode().key();
                // Decrementing with merge returns the updated count; a node is queued exactly when
                // its last remaining incoming edge has been consumed.
                int newDegree = inDegree.merge(target, -1, Integer::sum);
                if (newDegree == 0) {
                    queue.add(target);
                }
            }
        }

        // Any nodes not in ordered are part of cycles
        List<RedstoneGraph.NodeKey> cyclic = new ArrayList<>();
        // A node left with a positive in-degree lies on a cycle or is reachable from one, because
        // an edge from an unprocessed node is never subtracted. Example: edges A to B, B to A and
        // B to C leave A, B and C all unordered.
        for (Map.Entry<RedstoneGraph.NodeKey, Integer> entry : inDegree.entrySet()) {
            if (entry.getValue() > 0) {
                cyclic.add(entry.getKey());
            }
        }

        return new TopologicalOrderResult(ordered, cyclic);
    }

    // ========================================================================
    // CRITICAL PATH (longest path in DAG)
    // ========================================================================

    public record CriticalPathResult(
            List<RedstoneGraph.NodeKey> path,
            Map<RedstoneGraph.NodeKey, Integer> cumulativeTimings,
            int totalDelay
    ) {
        public boolean isEmpty() { return path.isEmpty(); }
    }

    /**
     * Find the longest path through the redstone graph (critical path).
     * Uses DP on topological order to compute longest distances.
     */
    public CriticalPathResult criticalPath() {
        // The longest-path pass uses only the nodes Kahn's algorithm could order, so cyclic nodes
        // and edges into them take no part.
        TopologicalOrderResult orderResult = topologicalOrder();
        List<RedstoneGraph.NodeKey> ordered = orderResult.ordered();

        // An empty ordering, which includes an empty graph, gives an empty path, no timings and a
        // delay of 0.
        if (ordered.isEmpty()) {
            return new CriticalPathResult(List.of(), Collections.emptyMap(), 0);
        }

        // DP: distance[node] = max delay to reach node
        Map<RedstoneGraph.NodeKey, PathInfo> dp = new HashMap<>();
        // Every orderable node starts at distance 0 with no predecessor, so any node can begin a
        // path.
        for (RedstoneGraph.NodeKey node : ordered) {
            dp.put(node, new PathInfo(0, null));
        }

        // Start from the first node in topological order
        RedstoneGraph.NodeKey farthest = ordered.get(0);
        int maxDist = 0;

        for (RedstoneGraph.NodeKey node : ordered) {
            int currentDist = dp.get(node).totalWeight();
            for (RedstoneGraph.GraphEdge edge : graph.outEdges(node)) {
                RedstoneGraph.NodeKey target = edge.targetNode().key();
                if (!dp.containsKey(target)) continue;

                // Topological order guarantees a node's distance is final before its out-edges are
                // relaxed. Example: A to B weight 2, B to C weight 3, A to C weight 1 sets B 2 and
                // C 1 from A, then C 5 from B, so farthest becomes C with distance 5.
                int newDist = currentDist + edge.weight();
                if (newDist > dp.get(target).totalWeight()) {
                    dp.put(target, new PathInfo(newDist, node));
                    if (newDist > maxDist) {
                        maxDist = newDist;
                        farthest = target;
                    }
                }
            }
        }

        // Retrace path from farthest to source
        List<RedstoneGraph.NodeKey> path = new ArrayList<>();
        RedstoneGraph.NodeKey current = farthest;
        // Following predecessor links from the farthest node stops at a node whose predecessor is
        // still null; reversing then gives source-to-sink order, A, B, C in the example.
        while (current != null) {
            path.add(current);
            PathInfo info = dp.get(current);
            current = info.predecessor();
        }
        Collections.reverse(path);

        // Build cumulative timing map
        Map<RedstoneGraph.NodeKey, Integer> timings = new LinkedHashMap<>();
        int accumulated = 0;
        // Each node's entry is the delay accumulated before it; the weight of the first out-edge
        // to the next path node is then added. In the example the timings are A 0, B 2, C 5.
        for (RedstoneGraph.NodeKey node : path) {
            timings.put(node, accumulated);
            // Find weight of edge from this node to next in path
            for (RedstoneGraph.GraphEdge edge : graph.outEdges(node)) {
                if (path.contains(edge.targetNode().key())
                        && path.indexOf(edge.targetNode().key()) == path.indexOf(node) + 1) {
                    accumulated += edge.weight();
                    break;
                }
            }
        }

        return new CriticalPathResult(path, timings, maxDist);
    }

    /**
     * Best known distance to a node and the node it was reached from, used to retrace the critical
     * path.
     */
    private record PathInfo(int totalWeight, RedstoneGraph.NodeKey predecessor) {}

    // ========================================================================
    // DEAD END DETECTION
    // ========================================================================

    /**
     * Find dead ends: powered nodes that never reach any consumer
     * (lamp, piston, repeater, sculk sensor, comparator, etc.)
     */
    public Set<RedstoneGraph.NodeKey> findDeadEnds() {
        // Node types counted as consumers; reaching any of them ends the search from an energized
        // node.
        Set<RedstoneGraph.NodeType> consumers = Set.of(
                RedstoneGraph.NodeType.LAMP,
                RedstoneGraph.NodeType.PISTON,
                RedstoneGraph.NodeType.REPEATER,
                RedstoneGraph.NodeType.COMPARATOR,
                RedstoneGraph.NodeType.TORCH,
                RedstoneGraph.NodeType.STICKY_PISTON,
                RedstoneGraph.NodeType.HOPPER,
                RedstoneGraph.NodeType.DROPPER,
                RedstoneGraph.NodeType.DISPENSER,
                RedstoneGraph.NodeType.COMMAND_BLOCK,
                RedstoneGraph.NodeType.SCULK_SENSOR
        );

        Set<RedstoneGraph.NodeKey> deadEnds = new HashSet<>();
        Map<RedstoneGraph.NodeKey, Boolean> canReachConsumer = new HashMap<>();

        for (var node : graph.getInternalNodes()) {
            // A node counts as energized if it has a positive power level or reports itself
            // powered; all others are skipped.
            if (node.powerLevel() <= 0 && !node.isPowered()) continue; // not energized
            // Consumers are never reported, even when nothing follows them.
            if (consumers.contains(node.type())) continue; // is itself a consumer

            if (!canReachConsumer(node.key(), consumers, canReachConsumer)) {
                deadEnds.add(node.key());
            }
        }

        return deadEnds;
    }

    /**
     * Forward breadth-first search that stops at the first consumer. Results are memoised in the
     * map that findDeadEnds passes in, so nodes already known to reach no consumer answer at once.
     */
    private boolean canReachConsumer(
            RedstoneGraph.NodeKey start,
            Set<RedstoneGraph.NodeType> consumers,
            Map<RedstoneGraph.NodeKey, Boolean> memo
    ) {
        if (memo.containsKey(start)) return memo.get(start);

        // BFS forward to find consumers
        Set<RedstoneGraph.NodeKey> visited = new HashSet<>();
        Deque<RedstoneGraph.NodeKey> queue = new ArrayDeque<>();
        queue.add(start);
        visited.add(start);

        while (!queue.isEmpty()) {
            RedstoneGraph.NodeKey current = queue.poll();
            RedstoneGraph.GraphNode currentNode = graph.getNode(current);
            // The start is tested too, but findDeadEnds never passes a consumer as start.
            if (currentNode != null && consumers.contains(currentNode.type())) {
                // Mark the start as reachable; other visited nodes may be sibling dead ends
                memo.put(start, true);
                return true;
            }

            for (RedstoneGraph.GraphEdge edge : graph.outEdges(current)) {
                RedstoneGraph.NodeKey neighbor = edge.targetNode().key();
                if (!visited.contains(neighbor)) {
                    visited.add(neighbor);
                    queue.add(neighbor);
                }
            }
        }

        // Every node visited on a failed search also reaches no consumer, since everything it
        // reaches was visited too, so all of them are memoised as false.
        for (RedstoneGraph.NodeKey v : visited) {
            memo.put(v, false);
        }
        return false;
    }

    // ========================================================================
    // TIMING ANALYSIS
    // ========================================================================

    public record EventTiming(
            int tick,
            int delta,     // ticks since previous event at this node
            boolean inOrder // in chronological order
    ) {}

    /**
     * eventIndex is the event's position in that node's tick list, and delta is its distance from
     * the previous tick in that list.
     */
    public record TimingAnomaly(
            RedstoneGraph.NodeKey node,
            int eventIndex,
            int tick,
            int delta,
            String description,
            AnomalyType type
    ) {}

    public enum AnomalyType {
        OUT_OF_ORDER,
        LARGE_GAP,
        UNEXPECTED_DELAY,
        MISSING_EVENT
    }

    /**
     * Per-node timing lists, the anomalies found and the tick range; when no node has events,
     * minTick and maxTick keep their starting values Integer.MAX_VALUE and Integer.MIN_VALUE.
     */
    public record TimingReport(
            Map<RedstoneGraph.NodeKey, List<EventTiming>> nodeTimings,
            List<TimingAnomaly> anomalies,
            int minTick,
            int maxTick
    ) {
        public boolean hasAnomalies() { return !anomalies.isEmpty(); }
        public int span() { return maxTick - minTick; }
    }

    /**
     * Analyze timing of events from recorded data.
     * Requires event data from EventTimeline.
     */
    public TimingReport timingAnalysis(EventBasedAnalysis eventData) {
        // A null input gives an empty report with a range of 0 to 0.
        if (eventData == null) return new TimingReport(Collections.emptyMap(), Collections.emptyList(), 0, 0);

        Map<RedstoneGraph.NodeKey, List<EventTiming>> nodeTimings = new HashMap<>();
        List<TimingAnomaly> anomalies = new ArrayList<>();
        int totalEvents = 0;
        int minTick = Integer.MAX_VALUE;
        int maxTick = Integer.MIN_VALUE;

        for (Map.Entry<RedstoneGraph.NodeKey, List<Integer>> entry : eventData.eventsByNode.entrySet()) {
            RedstoneGraph.NodeKey node = entry.getKey();
            List<Integer> ticks = entry.getValue();
            // Nodes with empty tick lists are left out of both the timings map and the tick range.
            if (ticks.isEmpty()) continue;

            totalEvents += ticks.size();
            // The range reads only the first and last tick of each list, relying on each list's
            // stored order rather than scanning every tick.
            minTick = Math.min(minTick, ticks.get(0));
            maxTick = Math.max(maxTick, ticks.get(ticks.size() - 1));

            List<EventTiming> timings = new ArrayList<>();
            for (int i = 0; i < ticks.size(); i++) {
                // The first event has delta 0; each later delta is the difference from the
                // previous tick, so it is negative when a tick is lower than the one before.
                // Example: ticks 10, 12, 11 give deltas 0, 2 and -1.
                int delta = i > 0 ? ticks.get(i) - ticks.get(i - 1) : 0;
                boolean inOrder = delta >= 0;
                timings.add(new EventTiming(ticks.get(i), delta, inOrder));
            }
            nodeTimings.put(node, timings);

            // Detect anomalies
            RedstoneGraph.GraphNode graphNode = graph.getNode(node);
            // Nodes that are not in the graph still get timings but are never checked for
            // anomalies.
            if (graphNode != null) {
                detectTimingAnomalies(node, graphNode, timings, anomalies);
            }
        }

        return new TimingReport(nodeTimings, anomalies, minTick, maxTick);
    }

    /**
     * Appends to the shared anomalies list the out-of-order steps and the large gaps in one node's
     * timings.
     */
    private void detectTimingAnomalies(
            RedstoneGraph.NodeKey node,
            RedstoneGraph.GraphNode graphNode,
            List<EventTiming> timings,
            List<TimingAnomaly> anomalies
    ) {
        for (int i = 0; i < timings.size(); i++) {
            EventTiming timing = timings.get(i);
            // An event is out of order when its tick is lower than the previous one, that is, when
            // its delta is negative.
            if (!timing.inOrder()) {
                anomalies.add(new TimingAnomaly(node, i, timing.tick(),
                        timing.delta(), "Event recorded out of order",
                        AnomalyType.OUT_OF_ORDER));
            }

            // Large timing gap
            if (timing.delta() > 20) {
                // The gap test is strict, so 20 ticks passes and 21 is reported. A negative delta
                // can never also count as a large gap.
                anomalies.add(new TimingAnomaly(node, i, timing.tick(), timing.delta(),
                        "Large timing gap (" + timing.delta() + " ticks)",
                        AnomalyType.LARGE_GAP));
            }

            // Unexpected delay between consecutive repeater events
            if (graphNode.type() == RedstoneGraph.NodeType.REPEATER && timing.delta() > 0
                    && timing.delta() < 1) {
                anomalies.add(new TimingAnomaly(node, i, timing.tick(), timing.delta(),
                        "Repeater delay < 1 tick",
                        AnomalyType.UNEXPECTED_DELAY));
            }
        }
    }

    // ========================================================================
    // EVENT-BASED ANALYSIS (for timing, clock detection, order verification)
    // ========================================================================

    public record EventBasedAnalysis(
            Map<RedstoneGraph.NodeKey, List<Integer>> eventsByNode
    ) {}

    /**
     * Build event-based analysis data from raw timeline events.
     */
    public static EventBasedAnalysis buildEventAnalysis(EventTimeline timeline) {
        // Groups event ticks by block position and level. A LinkedHashMap keeps nodes in
        // first-seen order, and each node's ticks keep the order of getEvents.
        Map<RedstoneGraph.NodeKey, List<Integer>> eventsByNode = new LinkedHashMap<>();
        for (RedstoneEvent event : timeline.getEvents()) {
            RedstoneGraph.NodeKey key = new RedstoneGraph.NodeKey(event.getPos(), event.getLevel());
            eventsByNode.computeIfAbsent(key, k -> new ArrayList<>()).add(event.getTick());
        }
        return new EventBasedAnalysis(eventsByNode);
    }

    // ========================================================================
    // CLOCK DETECTION
    // ========================================================================

    public enum ClockStability {
        /**
         * Labels open the text built by buildClockDescription.
         */
        STABLE("Stable clock"),
        RANDOM("Random / irregular"),
        UNKNOWN("Unknown / warming up");

        private final String label;
        ClockStability(String label) { this.label = label; }
        public String label() { return label; }
    }

    public record ClockInfo(
            List<RedstoneGraph.NodeKey> nodes,
            CycleType cycleType,
            int periodTicks,        // expected oscillation period in ticks
            double dutyCycle,       // fraction of high time (0-1)
            ClockStability stability,
            String description
    ) {}

    /**
     * Detect clock circuits (repeating oscillations) using event timing data.
     * Must be called with event data from EventTimeline.
     */
    public List<ClockInfo> detectClocks(EventBasedAnalysis eventData) {
        // Runs cycle detection again on each call and pairs every cycle with its event ticks, so
        // cycles without enough data still appear, with UNKNOWN stability.
        List<SCCResult> sccCycles = detectCycles();
        List<ClockInfo> clocks = new ArrayList<>();

        for (SCCResult scc : sccCycles) {
            ClockInfo clock = analyzeCycleTiming(scc, eventData);
            if (clock != null) {
                clocks.add(clock);
            }
        }

        return clocks;
    }

    /**
     * Merges the ticks of every node in the cycle into one sorted set without duplicates, then
     * derives period, duty cycle and stability from the gaps between them. Example: ticks 0, 2, 5,
     * 7, 10 give gaps 2, 3, 2, 3.
     */
    private ClockInfo analyzeCycleTiming(SCCResult scc, EventBasedAnalysis eventData) {
        // Collect all event ticks from cycle nodes
        Set<Integer> tickSet = new TreeSet<>();
        for (RedstoneGraph.NodeKey key : scc.nodes()) {
            List<Integer> ticks = eventData.eventsByNode().get(key);
            if (ticks != null) tickSet.addAll(ticks);
        }

        List<Integer> allTicks = new ArrayList<>(tickSet);
        // Fewer than three distinct ticks yield fewer than two gaps, which is too few for a period
        // or a regularity test, so an UNKNOWN result with period 0 is returned.
        if (allTicks.size() < 3) {
            return new ClockInfo(scc.nodes(), scc.type(), 0, 0.0,
                    ClockStability.UNKNOWN, "Insufficient event data");
        }

        // Compute deltas between consecutive events in the cycle
        List<Integer> intervals = new ArrayList<>();
        // The ticks are sorted and distinct, so every gap is at least 1.
        for (int i = 1; i < allTicks.size(); i++) {
            intervals.add(allTicks.get(i) - allTicks.get(i - 1));
        }

        // Find the most common interval (mode) as the period
        int period = findPeriod(intervals);

        // Estimate duty cycle from alternating pattern
        double dutyCycle = estimateDutyCycle(allTicks, period);

        // Determine stability: stable while the gaps repeat, high and low phase alike
        boolean regular = true;
        // Each gap is compared with the one two places earlier, so alternating high and low
        // lengths still count as regular. The example 2, 3, 2, 3 passes; with only two gaps the
        // loop never runs and the cycle counts as regular.
        for (int i = 2; i < intervals.size(); i++) {
            regular &= intervals.get(i).equals(intervals.get(i - 2));
        }
        ClockStability stability = period > 0 && regular ? ClockStability.STABLE : ClockStability.RANDOM;

        String description = buildClockDescription(scc.type(), period, dutyCycle, stability);

        return new ClockInfo(scc.nodes(), scc.type(), period, dutyCycle,
                stability, description);
    }

    /**
     * Returns the most frequent absolute gap; fewer than two gaps give 0.
     */
    private int findPeriod(List<Integer> intervals) {
        if (intervals.size() < 2) return 0;

        // Find most frequent absolute interval as period estimate
        Map<Integer, Integer> freq = new HashMap<>();
        for (int interval : intervals) {
            int abs = Math.abs(interval);
            freq.merge(abs, 1, Integer::sum);
        }

        // Ties go to whichever entry the HashMap iterates first, which is unspecified; in the
        // example, 2 and 3 each occur twice.
        return freq.entrySet().stream()
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(0);
    }

    /**
     * Counts the odd gaps as high time and the even gaps as low time. In the example, high is 2 +
     * 2 = 4 and low is 3 + 3 = 6, giving a duty cycle of 0.4. The period only acts as a guard
     * here.
     */
    private double estimateDutyCycle(List<Integer> ticks, int period) {
        if (period <= 0 || ticks.size() < 2) return 0.0;

        // Treat consecutive gaps as alternating high and low phases
        int highTime = 0;
        int lowTime = 0;
        boolean isHigh = true;
        for (int i = 1; i < ticks.size(); i++) {
            int gap = ticks.get(i) - ticks.get(i - 1);
            if (isHigh) {
                highTime += gap;
            } else {
                lowTime += gap;
            }
            isHigh = !isHigh;
        }

        int total = highTime + lowTime;
        // A zero total would divide by zero, so it returns 0.0 instead.
        return total > 0 ? (double) highTime / total : 0.0;
    }

    private String buildClockDescription(CycleType type, int period, double dutyCycle, ClockStability stability) {
        // For a stable torch cycle with period 4 and duty 0.5, this gives "Stable clock torch
        // clock: period=4 ticks, duty=50.0%"; the decimal separator follows the default locale.
        return String.format("%s %s: period=%d ticks, duty=%.1f%%",
                stability.label(), type.name().replace('_', ' ').toLowerCase(),
                period, dutyCycle * 100);
    }

    // ========================================================================
    // UPDATE ORDER VERIFICATION
    // ========================================================================

    public enum ViolationSeverity {
        INFO,
        WARNING,
        ERROR
    }

    /**
     * expectedTick holds the earlier tick and actualTick the lower tick that followed it.
     */
    public record OrderViolation(
            RedstoneGraph.NodeKey node,
            int expectedTick,
            int actualTick,
            String description,
            ViolationSeverity severity
    ) {}

    /**
     * Verify that the recorded event ticks of each node never go backward.
     */
    public List<OrderViolation> verifyUpdateOrder(EventBasedAnalysis eventData) {
        // A null input gives an immutable empty list.
        if (eventData == null) return List.of();

        List<OrderViolation> violations = new ArrayList<>();

        for (Map.Entry<RedstoneGraph.NodeKey, List<Integer>> entry : eventData.eventsByNode.entrySet()) {
            RedstoneGraph.NodeKey node = entry.getKey();
            List<Integer> ticks = entry.getValue();

            for (int i = 1; i < ticks.size(); i++) {
                int prevTick = ticks.get(i - 1);
                int currTick = ticks.get(i);
                // Each backward step is reported on its own as an ERROR, so ticks 10, 8, 6 give
                // two violations (10 to 8 and 8 to 6). Equal ticks are allowed.
                if (currTick < prevTick) {
                    violations.add(new OrderViolation(node, prevTick, currTick,
                            "Event sequence goes backward: " + prevTick + " -> " + currTick,
                            ViolationSeverity.ERROR));
                }
            }
        }

        return violations;
    }

    // ========================================================================
    // SUBSYSTEM ISOLATION
    // ========================================================================

    public record Subsystem(
            int id,
            String name,
            Set<RedstoneGraph.NodeKey> nodes,
            int size,
            Map<RedstoneGraph.NodeType, Long> typeCounts,
            boolean isClock
    ) {}

    /**
     * Isolate independent subsystems within the graph.
     * Groups connected nodes via weakly connected components.
     */
    public List<Subsystem> isolateSubsystems() {
        // Splits the graph into weakly connected components by following edges in both directions
        // from an unvisited start until the queue runs dry.
        Set<RedstoneGraph.NodeKey> unvisited = new HashSet<>();
        for (var node : graph.getInternalNodes()) {
            unvisited.add(node.key());
        }

        List<Subsystem> subsystems = new ArrayList<>();
        int componentId = 0;

        while (!unvisited.isEmpty()) {
            // The start comes from HashSet iteration, so which component gets which id is
            // unspecified, though ids always run from 0 upward.
            RedstoneGraph.NodeKey start = unvisited.iterator().next();
            Set<RedstoneGraph.NodeKey> component = new HashSet<>();
            Deque<RedstoneGraph.NodeKey> queue = new ArrayDeque<>();

            queue.add(start);
            component.add(start);
            unvisited.remove(start);

            while (!queue.isEmpty()) {
                RedstoneGraph.NodeKey current = queue.poll();
                // Collect both in and out neighbors for weak connectivity
                Set<RedstoneGraph.NodeKey> neighbors = new HashSet<>();
                // Walking both edge directions makes nodes that only feed into, or are only fed
                // by, the current node part of the same component.
                for (RedstoneGraph.GraphEdge e : graph.outEdges(current)) {
                    neighbors.add(e.targetNode().key());
                }
                for (RedstoneGraph.GraphEdge e : graph.inEdges(current)) {
                    neighbors.add(e.sourceNode().key());
                }

                // Neighbours are removed from the unvisited set as they join, so no node is placed
                // in two components.
                for (RedstoneGraph.NodeKey neighbor : neighbors) {
                    if (!component.contains(neighbor)) {
                        component.add(neighbor);
                        unvisited.remove(neighbor);
                        queue.add(neighbor);
                    }
                }
            }

            // Analyze this subsystem
            String name = nameSubsystem(component);
            int size = component.size();
            // Keys without a graph node are left out of the counts but still count toward size.
            Map<RedstoneGraph.NodeType, Long> typeCount = component.stream()
                    .map(k -> graph.getNode(k))
                    .filter(Objects::nonNull)
                    .collect(Collectors.groupingBy(
                            RedstoneGraph.GraphNode::type,
                            Collectors.counting()));

            // Cycle detection runs on the whole graph again for each component, and the component
            // is flagged as a clock if any cycle has a node inside it.
            boolean isClock = detectCycles().stream()
                    .anyMatch(scc -> scc.nodes().stream()
                            .anyMatch(component::contains));

            subsystems.add(new Subsystem(componentId++, name, component,
                    size, typeCount, isClock));
        }

        return subsystems;
    }

    /**
     * Names a component by its most prominent node type, in the fixed priority observer,
     * comparator, repeater, piston, lever, torch.
     */
    private String nameSubsystem(Set<RedstoneGraph.NodeKey> component) {
        Map<RedstoneGraph.NodeType, Long> counts = component.stream()
                .map(k -> graph.getNode(k))
                .filter(Objects::nonNull)
                .collect(Collectors.groupingBy(
                        RedstoneGraph.GraphNode::type,
                        Collectors.counting()));

        if (counts.containsKey(RedstoneGraph.NodeType.OBSERVER)) return "Observer circuit";
        if (counts.containsKey(RedstoneGraph.NodeType.COMPARATOR)) return "Comparator logic";
        if (counts.containsKey(RedstoneGraph.NodeType.REPEATER)) return "Repeater delay line";
        if (counts.containsKey(RedstoneGraph.NodeType.PISTON)
                || counts.containsKey(RedstoneGraph.NodeType.STICKY_PISTON)) return "Piston mechanism";
        if (counts.containsKey(RedstoneGraph.NodeType.LEVER)) return "Manual control";
        if (counts.containsKey(RedstoneGraph.NodeType.TORCH)) return "Torch logic";
        // With no named type present, the name ends with a number from 0 to 999 taken from the
        // set's hash code; Math.abs is applied after the remainder, so negative hashes stay in
        // range.
        return "Mixed circuit #" + Math.abs(component.hashCode() % 1000);
    }

    // ========================================================================
    // INCREMENTAL ANALYSIS (dirty-node support)
    // ========================================================================

    private final Set<RedstoneGraph.NodeKey> dirtyNodes = new HashSet<>();
    /**
     * Above this many dirty nodes, runIncremental skips the analysis and just drops the dirty set.
     */
    private static final int FULL_REBUILD_THRESHOLD = 1000;

    /**
     * Dirty nodes accumulate in a set, so marking the same node twice has no extra effect; they
     * stay until runIncremental clears them.
     */
    public void markDirty(BlockPos pos, Level level) {
        dirtyNodes.add(new RedstoneGraph.NodeKey(pos, level));
    }

    public void markDirty(RedstoneGraph.NodeKey key) {
        dirtyNodes.add(key);
    }

    public void markDirty(Collection<RedstoneGraph.NodeKey> keys) {
        dirtyNodes.addAll(keys);
    }

    public boolean hasDirtyNodes() {
        return !dirtyNodes.isEmpty();
    }

    /**
     * Returns an immutable snapshot, so later marks or clears do not change it and callers cannot
     * change the dirty set through it.
     */
    public Set<RedstoneGraph.NodeKey> getDirtyNodes() {
        return Set.copyOf(dirtyNodes);
    }

    /**
     * Run incremental analysis for dirty nodes.
     * If dirty nodes exceed {@link #FULL_REBUILD_THRESHOLD} or no event data is given,
     * the dirty set is cleared and an empty result is returned.
     *
     * @param graphEngine currently unused
     * @param eventData event timing data for clock detection
     * @return incremental result, or empty if the incremental path was skipped
     */
    public IncrementalResult runIncremental(GraphEngine graphEngine, EventBasedAnalysis eventData) {
        // With nothing dirty, the result has no affected nodes and null for every analysis, so
        // isEmpty is true.
        if (dirtyNodes.isEmpty()) {
            return new IncrementalResult(Set.of(), null, null, null, null, null);
        }

        // When the set is too large or no event data is given, the dirty set is emptied and the
        // same empty result is returned, so those marks are lost.
        if (dirtyNodes.size() > FULL_REBUILD_THRESHOLD || eventData == null) {
            // Skip incremental analysis and drop the dirty set
            dirtyNodes.clear();
            return new IncrementalResult(Set.of(), null, null, null, null, null);
        }

        // Build subgraph of dirty nodes + their neighborhood (1-hop)
        Set<RedstoneGraph.NodeKey> expandedDirty = new HashSet<>(dirtyNodes);
        // Expanding by one hop along in- and out-edges lets the analyses see the direct sources
        // and targets of every changed node.
        for (RedstoneGraph.NodeKey key : dirtyNodes) {
            for (RedstoneGraph.GraphEdge e : graph.outEdges(key)) {
                expandedDirty.add(e.targetNode().key());
            }
            for (RedstoneGraph.GraphEdge e : graph.inEdges(key)) {
                expandedDirty.add(e.sourceNode().key());
            }
        }

        // Use graph.subgraph() and run all algorithms on the expanded set
        RedstoneGraph dirtySubgraph = graph.subgraph(expandedDirty);
        // A separate engine bound to the subgraph runs the analyses, so its own dirty set is
        // unused and this engine's graph is left as it is.
        AnalysisEngine subEngine = new AnalysisEngine(dirtySubgraph);

        Set<RedstoneGraph.NodeKey> deadEnds = subEngine.findDeadEnds();
        List<SCCResult> cycles = subEngine.detectCycles();
        TopologicalOrderResult topo = subEngine.topologicalOrder();
        List<ClockInfo> clocks = eventData != null ? subEngine.detectClocks(eventData) : null;
        CriticalPathResult criticalPath = subEngine.criticalPath();

        // The dirty set is cleared only after every analysis has finished, so nodes marked before
        // this point are covered by this run.
        dirtyNodes.clear();

        return new IncrementalResult(expandedDirty, deadEnds, cycles, topo,
                clocks, criticalPath);
    }

    /**
     * Carries the expanded node set and each analysis result; skipped runs carry an empty set and
     * null analyses.
     */
    public record IncrementalResult(
            Set<RedstoneGraph.NodeKey> affectedNodes,
            Set<RedstoneGraph.NodeKey> deadEnds,
            List<SCCResult> cycles,
            TopologicalOrderResult topologicalOrder,
            List<ClockInfo> clocks,
            CriticalPathResult criticalPath
    ) {
        public boolean isEmpty() { return affectedNodes.isEmpty(); }
    }
}
