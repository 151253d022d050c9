/*
 * Builds a five-node graph through the node and edge repositories and checks that findCycles
 * reports a cycle once, not once for each route into it.
 */
package com.dalrebex.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrebex.graph.model.GraphEdge;
import com.dalrebex.graph.model.GraphNode;

import org.junit.jupiter.api.Test;

/** Queries over the live graph's repositories. */
class GraphTest {

    @Test
    void findCyclesReportsEachCycleOnce() {
        // 1 forks to 2 and 3, which rejoin at 4; 4 and 5 form a loop
        GraphManager graph = new GraphManager();
        // Index 0 stays unused so that each node's number matches its index.
        GraphNode[] n = new GraphNode[6];
        for (int i = 1; i <= 5; i++) n[i] = graph.getNodeRepository().getOrCreate(i, "minecraft:overworld", 0, 0, "redstone_wire");
        int[][] edges = {{1, 2}, {1, 3}, {2, 4}, {3, 4}, {4, 5}, {5, 4}};
        // Nodes 2 and 3 both lead into the 4 and 5 loop, so a search from 1 reaches it by two
        // routes, yet exactly one cycle is expected.
        for (int[] e : edges) graph.getEdgeRepository().add(n[e[0]], n[e[1]], GraphEdge.RelationType.POWER_FLOW, true, 0);
        assertEquals(1, graph.getQueryService().findCycles().size());
    }
}
