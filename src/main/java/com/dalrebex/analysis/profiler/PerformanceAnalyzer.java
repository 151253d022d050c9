package com.dalrebex.analysis.profiler;

import com.dalrebex.analysis.AnalysisEngine;
import com.dalrebex.analysis.RedstoneGraph;

import java.util.List;

/**
 * Provides a snapshot of the structural performance characteristics of a
 * {@link RedstoneGraph}: density, maximum in/out degree, subsystem count,
 * dependency depth and a coarse complexity score.
 */
public final class PerformanceAnalyzer {

    private final RedstoneGraph graph;
    private final AnalysisEngine engine;

    public PerformanceAnalyzer(RedstoneGraph graph) {
        this.graph = graph;
        // One engine on the same graph serves both the subsystem count and the per-node dependency
        // chains.
        this.engine = new AnalysisEngine(graph);
    }

    public PerformanceMetrics analyze() {
        int nodeCount = graph.nodeCount();
        int edgeCount = graph.edgeCount();
        // Directed density: edges over the n(n-1) possible ordered pairs. E.g. 4 nodes and 6 edges
        // give 6/12 = 0.5; zero or one node gives 0.0.
        double density = nodeCount > 1
            ? (double) edgeCount / (nodeCount * (nodeCount - 1))
            : 0.0;

        int maxIn = 0, maxOut = 0;
        for (RedstoneGraph.GraphNode node : graph.getInternalNodes()) {
            maxIn = Math.max(maxIn, graph.inEdges(node.key()).size());
            maxOut = Math.max(maxOut, graph.outEdges(node.key()).size());
        }

        int subsystems = engine.isolateSubsystems().size();
        int maxDepth = 0;
        for (RedstoneGraph.GraphNode node : graph.getInternalNodes()) {
            // Depth is the number of levels in the node's dependency chain; the maximum over all
            // nodes is kept.
            List<List<RedstoneGraph.NodeKey>> chain = engine.getDependencyChain(node.key());
            maxDepth = Math.max(maxDepth, chain.size());
        }

        return new PerformanceMetrics(nodeCount, edgeCount, density, subsystems,
            maxIn, maxOut, maxDepth);
    }

    /** Coarse, deterministic structural metrics. */
    public record PerformanceMetrics(
            int nodeCount,
            int edgeCount,
            double density,
            int subsystems,
            int maxInDegree,
            int maxOutDegree,
            int maxDependencyDepth
    ) {
        /** Density scaled by node count plus the maximum dependency depth. */
        public double complexityScore() {
            // E.g. density 0.5, 4 nodes and depth 3 give 0.5 × 4 + 3 = 5.0.
            return density * nodeCount + maxDependencyDepth;
        }
    }
}
