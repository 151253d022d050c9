/*
 * Times the analysis pipeline on synthetic graphs. A seeded random blueprint of positions and
 * edges is made once. Each iteration then rebuilds a fresh graph from it and runs dependency cycle
 * search, timing profiling, signal tracing and root-cause analysis, each wrapped in a named
 * profiler phase. The result bundles total and average wall time per iteration, iterations per
 * second and the profiler's per-phase millisecond averages.
 */
package com.dalrebex.analysis.benchmark;

import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.analysis.RedstoneGraph.EdgeType;
import com.dalrebex.analysis.RedstoneGraph.NodeType;
import com.dalrebex.analysis.dependency.DependencyAnalyzer;
import com.dalrebex.analysis.profiler.AnalysisProfiler;
import com.dalrebex.analysis.rootcause.RootCauseAnalyzer;
import com.dalrebex.analysis.timing.TimingAnalyzer;
import com.dalrebex.analysis.tracing.SignalTracer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class AnalysisBenchmark {
    private static final NodeType[] TYPES = NodeType.values();
    private static final EdgeType[] EDGE_TYPES = new EdgeType[]{EdgeType.POWER_FLOW, EdgeType.NEIGHBOR_UPDATE, EdgeType.DEPENDENCY, EdgeType.SCHEDULED_TICK, EdgeType.OBSERVER_FIRE};
    /**
     * The fixed seed makes the blueprint repeat for equal arguments on a new instance. The same
     * generator also picks edge types in buildGraph, so each iteration draws different edge types
     * over the same layout.
     */
    private final Random random = new Random(24301L);

    private Blueprint generateBlueprint(int nodeCount, int edgeCount) {
        ArrayList<BlockPos> positions = new ArrayList<BlockPos>();
        ArrayList<NodeType> types = new ArrayList<NodeType>();
        // The cube side grows with the cube root of the node count. For 100 nodes, cbrt is about
        // 4.64, ceil gives 5, and 5*8+8=48, so each coordinate lands in -24..23.
        int span = (int)Math.ceil(Math.cbrt(Math.max(nodeCount, 1))) * 8 + 8;
        for (int i = 0; i < nodeCount; ++i) {
            positions.add(new BlockPos(this.random.nextInt(span) - span / 2, this.random.nextInt(span) - span / 2, this.random.nextInt(span) - span / 2));
            types.add(TYPES[this.random.nextInt(TYPES.length)]);
        }
        ArrayList<int[]> edges = new ArrayList<int[]>();
        // Caps edges at the number of ordered pairs of distinct nodes, n*(n-1). With zero or one
        // node this is 0, so nextInt(nodeCount) is never reached with a bad bound. Edges may still
        // repeat.
        int actual = Math.min(edgeCount, nodeCount * (nodeCount - 1));
        for (int i = 0; i < actual; ++i) {
            int a = this.random.nextInt(nodeCount);
            int b = this.random.nextInt(nodeCount);
            if (a == b) { --i; continue; } // redraw, so the requested count is built
            edges.add(new int[]{a, b});
        }
        return new Blueprint(positions, types, edges);
    }

    private RedstoneGraph buildGraph(Blueprint bp) {
        RedstoneGraph graph = new RedstoneGraph();
        for (int i = 0; i < bp.positions().size(); ++i) {
            // Nodes are created first, so a node with no edges still appears in the graph.
            graph.getOrCreateNode(new RedstoneGraph.NodeKey(bp.positions().get(i), Level.OVERWORLD));
        }
        for (int[] e : bp.edges()) {
            RedstoneGraph.NodeKey from = new RedstoneGraph.NodeKey(bp.positions().get(e[0]), Level.OVERWORLD);
            RedstoneGraph.NodeKey to = new RedstoneGraph.NodeKey(bp.positions().get(e[1]), Level.OVERWORLD);
            // Only the endpoints and the randomly drawn edge type vary per edge; the direction and
            // the remaining numeric arguments are constant.
            graph.addEdge(from, to, EDGE_TYPES[this.random.nextInt(EDGE_TYPES.length)], Direction.NORTH, 0, 1, 0L);
        }
        return graph;
    }

    public BenchmarkResult run(int nodeCount, int edgeCount, int iterations) {
        AnalysisProfiler profiler = new AnalysisProfiler();
        Blueprint bp = this.generateBlueprint(nodeCount, edgeCount);
        long totalStart = System.nanoTime();
        for (int it = 0; it < iterations; ++it) {
            // Because the graph is rebuilt per iteration, construction time counts in totalNs but
            // in no profiled phase.
            RedstoneGraph graph = this.buildGraph(bp);
            profiler.start("dependency");
            new DependencyAnalyzer(graph).findCycles();
            profiler.stop("dependency");
            profiler.start("timing");
            new TimingAnalyzer(graph, null).profileMachine();
            profiler.stop("timing");
            profiler.start("tracing");
            new SignalTracer(graph, null).traceSignalFromAnySource();
            profiler.stop("tracing");
            profiler.start("rootcause");
            new RootCauseAnalyzer(graph, null).analyzeAll();
            profiler.stop("rootcause");
        }
        long totalNs = System.nanoTime() - totalStart;
        Map<String, Double> perPhase = profiler.averagesMillis();
        // max(iterations, 1) avoids dividing by zero. An average of 2.5e6 ns (2.5 ms) gives
        // 1e9/2.5e6 = 400 full pipeline runs per second.
        double avgNs = (double)totalNs / Math.max(iterations, 1);
        double opsPerSec = avgNs > 0.0 ? 1.0E9 / avgNs : 0.0;
        return new BenchmarkResult(nodeCount, edgeCount, iterations, totalNs, avgNs, opsPerSec, perPhase);
    }

    private record Blueprint(List<BlockPos> positions, List<NodeType> types, List<int[]> edges) {
    }

    public record BenchmarkResult(int nodeCount, int edgeCount, int iterations, long totalTimeNs, double avgTimeNs, double opsPerSecond, Map<String, Double> perPhaseMillis) {
        public String summary() {
            return String.format("Benchmark[node=%d,edge=%d,iter=%d] avg=%.2fms ops/s=%.1f", this.nodeCount, this.edgeCount, this.iterations, this.avgTimeNs / 1000000.0, this.opsPerSecond);
        }
    }
}
