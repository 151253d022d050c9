/*
 * Checks RedstoneGraph bookkeeping and the analyses that read it, on graphs built node by node.
 * Node i sits at x = i, y 64, z 0 in the overworld, so positions follow from indices and nodes 0
 * and 1 are neighbours.
 */
package com.dalrebex.analysis;

import static com.dalrebex.Game.LEVEL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrebex.analysis.dependency.DependencyAnalyzer;
import com.dalrebex.analysis.timing.TimingAnalyzer;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The analysis graph and the analyses over it, on small hand-made graphs. */
class AnalysisTest {

    private static RedstoneGraph.NodeKey key(int x) { return new RedstoneGraph.NodeKey(new BlockPos(x, 64, 0), LEVEL.dimension()); }

    private static RedstoneGraph graph(RedstoneGraph.NodeType... types) {
        RedstoneGraph graph = new RedstoneGraph();
        // Node i gets types[i], so graph(LEVER, WIRE, LAMP) gives lever 0, wire 1 and lamp 2.
        for (int i = 0; i < types.length; i++) graph.getOrCreateNode(key(i)).setType(types[i]);
        return graph;
    }

    private static void edge(RedstoneGraph graph, int from, int to, RedstoneGraph.EdgeType type) {
        graph.addEdge(key(from), key(to), type, null, 1, 1, 0);
    }

    @Test
    void graphKeepsItsEdges() {
        RedstoneGraph graph = graph(RedstoneGraph.NodeType.LEVER, RedstoneGraph.NodeType.WIRE, RedstoneGraph.NodeType.LAMP);
        edge(graph, 0, 1, RedstoneGraph.EdgeType.POWER_FLOW);
        edge(graph, 1, 2, RedstoneGraph.EdgeType.POWER_FLOW);
        assertEquals(1, graph.getNode(key(0)).outEdges().size());
        // Removing the middle node must drop both the edge into it and the edge out of it. That
        // leaves lever 0 with no outgoing edges and the edge count at zero.
        graph.removeNode(key(1).pos(), key(1).dimension());
        assertEquals(List.of(), graph.outEdges(key(0)));
        assertEquals(0, graph.edgeCount());

        // A lever beside a wire: the built graph keeps its two edges, through an incremental update too
        EventTimeline timeline = new EventTimeline();
        // The lever at x 0 and the wire at x 1 are adjacent, which is what gives the built graph
        // its two edges.
        timeline.record(new RedstoneEvent(1, RedstoneEvent.EventType.LEVER_TOGGLE, key(0).pos(), LEVEL, Blocks.LEVER.defaultBlockState(), "Lever ON"));
        timeline.record(new RedstoneEvent(2, RedstoneEvent.EventType.WIRE_POWER_CHANGE, key(1).pos(), LEVEL, Blocks.REDSTONE_WIRE.defaultBlockState(), "Wire"));
        GraphEngine engine = new GraphEngine();
        engine.buildGraph(timeline);
        assertEquals(2, engine.getGraph().edgeCount());
        // Updating around the lever must rebuild its edges without adding copies. Both the counter
        // and the edge list must stay at two.
        engine.incrementalUpdate(timeline, Set.of(key(0).pos()));
        assertEquals(2, engine.getGraph().edgeCount());
        assertEquals(2, engine.getGraph().getAllEdges().size());
    }

    @Test
    void analysesReadTheGraph() {
        // Powered wire 2 feeds a lamp through 1, beside a dead-end branch 0
        RedstoneGraph branches = graph(RedstoneGraph.NodeType.WIRE, RedstoneGraph.NodeType.WIRE,
            RedstoneGraph.NodeType.WIRE, RedstoneGraph.NodeType.LAMP);
        for (int i = 0; i < 3; i++) branches.getNode(key(i)).setPowered(true);
        edge(branches, 2, 0, RedstoneGraph.EdgeType.POWER_FLOW);
        edge(branches, 2, 1, RedstoneGraph.EdgeType.POWER_FLOW);
        edge(branches, 1, 3, RedstoneGraph.EdgeType.POWER_FLOW);
        // Wire 1 leads on to the lamp, while powered wire 0 has no outgoing edge, so 0 is the only
        // dead end.
        assertEquals(Set.of(key(0)), new AnalysisEngine(branches).findDeadEnds());

        // Two repeaters in a loop whose events come at irregular gaps
        RedstoneGraph loop = graph(RedstoneGraph.NodeType.REPEATER, RedstoneGraph.NodeType.REPEATER);
        edge(loop, 0, 1, RedstoneGraph.EdgeType.SCHEDULED_TICK);
        edge(loop, 1, 0, RedstoneGraph.EdgeType.POWER_FLOW);
        // Node 0 fires at ticks 0, 2 and 4, and node 1 at 9 and 10. The gaps of 2, 2 and 1 never
        // settle on one period, so the loop is judged RANDOM.
        var ticks = new AnalysisEngine.EventBasedAnalysis(Map.of(key(0), List.of(0, 2, 4), key(1), List.of(9, 10)));
        assertEquals(AnalysisEngine.ClockStability.RANDOM, new AnalysisEngine(loop).detectClocks(ticks).get(0).stability());
        // Only the edge from 0 to 1 is a scheduled tick, which gives a count of one.
        assertEquals(1, new TimingAnalyzer(loop, null).profileMachine().scheduledTickCount());

        // Both classifier graphs have nodes but no edges, so the machine type comes from the node
        // types alone.
        assertEquals(DependencyAnalyzer.MachineType.LATCH, new DependencyAnalyzer.MachineClassifier(
            graph(RedstoneGraph.NodeType.COMPARATOR, RedstoneGraph.NodeType.REPEATER)).classify().type());
        assertEquals(DependencyAnalyzer.MachineType.FARM, new DependencyAnalyzer.MachineClassifier(
            graph(RedstoneGraph.NodeType.OBSERVER, RedstoneGraph.NodeType.PISTON, RedstoneGraph.NodeType.DISPENSER)).classify().type());
    }
}
