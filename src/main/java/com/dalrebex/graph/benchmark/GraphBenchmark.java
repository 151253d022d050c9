/*
 * Times how long it takes to insert nodeCount nodes into a fresh node repository, then times a
 * single lookup, and reports both in whole milliseconds.
 */
package com.dalrebex.graph.benchmark;

import com.dalrebex.graph.api.EdgeRepository;
import com.dalrebex.graph.api.NodeRepository;
import com.dalrebex.graph.builder.EdgeFactoryImpl;
import com.dalrebex.graph.builder.LiveGraph;
import com.dalrebex.graph.builder.NodeFactoryImpl;

/**
 * Benchmark for graph performance.
 *
 * Measures: node creation time and single-node lookup time.
 */
public class GraphBenchmark {

    public static class Result {
        public final int nodes;
        public final long buildMs;
        public final long queryMs;
        Result(int nodes, long buildMs, long queryMs) { this.nodes = nodes; this.buildMs = buildMs; this.queryMs = queryMs; }
    }

    public Result run(int nodeCount) {
        NodeRepository nr = new NodeFactoryImpl.NodeRepositoryImpl();
        EdgeRepository er = new EdgeFactoryImpl.EdgeRepositoryImpl();
        new LiveGraph(nr, er);

        long start = System.nanoTime();
        for (int i = 0; i < nodeCount; i++) {
            // i >> 4 puts 16 consecutive keys in each chunk X; keys 0–15 map to chunk 0 and key 16
            // to chunk 1.
            nr.getOrCreate(i, "overworld", i >> 4, 0, "minecraft:redstone_wire");
        }
        // Integer division truncates, so runs faster than 1 ms report 0.
        long buildMs = (System.nanoTime() - start) / 1_000_000;

        long q = System.nanoTime();
        // Times one lookup of the middle key, which usually rounds down to 0 ms.
        nr.get(nodeCount / 2);
        long queryMs = (System.nanoTime() - q) / 1_000_000;

        return new Result(nodeCount, buildMs, queryMs);
    }
}
