/*
 * Fills an InspectorModel with one redstone node's details taken from a RedstoneGraph, and
 * separately appends event lines from an EventTimeline. Each inspect call clears the model first
 * and records position, chunk and dimension. It then looks up the node and, if found, copies its
 * power and tick data, lists the source and target positions of its edges and stores degree
 * metrics. loadEvents does not clear, so it must follow inspect for the same position or its lines
 * are wiped; calling it twice duplicates them.
 */
package com.dalrebex.ui.inspector;

import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Controller that feeds data into an {@link InspectorModel} from a
 * {@link RedstoneGraph} and {@link EventTimeline}.
 *
 * <p>If no graph is present the controller clears the model instead of
 * throwing.
 */
public final class InspectorController {

    private final InspectorModel model;

    public InspectorController() {
        this.model = new InspectorModel();
    }

    public InspectorController(InspectorModel model) {
        // A null model is replaced with a fresh one, so later calls never need to check for null.
        this.model = model == null ? new InspectorModel() : model;
    }

    public InspectorModel model() {
        return model;
    }

    /** Loads data from a graph for the given arguments and populates the model. */
    public void inspect(RedstoneGraph graph, BlockPos pos, ResourceKey<Level> dim) {
        if (graph == null || pos == null) {
            this.model.clear();
            // With a position but no graph, the position is still shown while every other field
            // stays at its cleared default.
            if (pos != null) {
                this.model.setPosition(pos);
            }
            return;
        }
        inspectKey(graph, new RedstoneGraph.NodeKey(pos, dim));
    }

    /** Loads data from a graph for a node key. */
    public void inspect(RedstoneGraph graph, RedstoneGraph.NodeKey key) {
        if (graph == null || key == null) {
            this.model.clear();
            return;
        }
        inspectKey(graph, key);
    }

    private void inspectKey(RedstoneGraph graph, RedstoneGraph.NodeKey key) {
        this.model.clear();
        BlockPos pos = key.pos();
        this.model.setPosition(pos);
        // The arithmetic shift floors the division by 16, so block x = -1 gives -1 and x = 17
        // gives 1; e.g. pos (17, 64, -1) yields "1, -1".
        this.model.setChunk((pos.getX() >> 4) + ", " + (pos.getZ() >> 4));
        this.model.setDimension(key.dimension());

        RedstoneGraph.GraphNode node = graph.getNode(key);
        // An unknown node keeps the position, chunk and dimension set above but gets placeholder
        // block id and type and no power, edge or metric data.
        if (node == null) {
            this.model.setBlockId("unknown");
            this.model.setNodeType("UNKNOWN");
            return;
        }

        this.model.setBlockId(String.valueOf(node.type()));
        this.model.setNodeType(node.type().name());
        this.model.setCurrentPower(node.powerLevel());
        this.model.setPreviousPower(node.previousPowerLevel());
        this.model.setPowered(node.isPowered());
        this.model.setLastUpdateTick(node.lastUpdateTick());

        // Dependencies
        List<RedstoneGraph.GraphEdge> in = graph.inEdges(key);
        List<RedstoneGraph.GraphEdge> out = graph.outEdges(key);

        if (in != null) {
            for (RedstoneGraph.GraphEdge e : in) {
                // Null edges and edges without a source are skipped; addIncoming also drops
                // positions already listed.
                if (e == null || e.sourceNode() == null) continue;
                this.model.addIncoming(e.sourceNode().pos());
                this.model.addAnalysisResult("in: " + e.sourceNode().pos().toShortString()
                        + " [" + e.internalType() + "]");
            }
        }
        if (out != null) {
            for (RedstoneGraph.GraphEdge e : out) {
                if (e == null || e.targetNode() == null) continue;
                this.model.addOutgoing(e.targetNode().pos());
                this.model.addAnalysisResult("out: " + e.targetNode().pos().toShortString()
                        + " [" + e.internalType() + "]");
            }
        }

        // Degrees count every edge in the returned list, including skipped nulls and repeated
        // positions, so they can exceed the size of the dependency lists.
        int inCount = in == null ? 0 : in.size();
        int outCount = out == null ? 0 : out.size();
        this.model.putMetric("inDegree", String.valueOf(inCount));
        this.model.putMetric("outDegree", String.valueOf(outCount));
        this.model.putMetric("powered", String.valueOf(node.isPowered()));
        this.model.putMetric("lastTick", String.valueOf(node.lastUpdateTick()));
    }

    /** Loads events from the timeline for the position. */
    public void loadEvents(EventTimeline timeline, BlockPos pos) {
        if (timeline == null || pos == null) return;
        List<RedstoneEvent> events = timeline.getEventsByPosition(pos);
        if (events == null) return;
        for (RedstoneEvent e : events) {
            model.addEvent("t" + e.getTick() + " [" + e.getType() + "] " + e.getDescription());
        }
    }

    /** Clears the inspector state. */
    public void clear() {
        this.model.clear();
    }
}
