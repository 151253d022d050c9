/*
 * Turns redstone events into updates on one shared graph. For each event it finds or creates the
 * node keyed by position and dimension, stamps the tick, and sets type, power and flags. It then
 * adds typed edges toward neighbouring positions that already have nodes; edges never create
 * nodes, so the order events arrive in decides which links appear. Most event kinds also mark the
 * position dirty with a reason, and each non-removal event ends by inserting the node into the
 * spatial index.
 */
package com.dalrebex.analysis;

import com.dalrebex.events.RedstoneEvent;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;

/**
 * Processes incoming {@link RedstoneEvent}s, converts them to graph nodes/edges,
 * and maintains the live {@link RedstoneGraph} with a {@link FastSpatialIndex}.
 * This is the central coordinator for the causal graph reconstruction engine.
 */
public class GraphManager {

    /**
     * Created once per manager; the getters return these same instances, so callers share live
     * state rather than copies.
     */
    private final RedstoneGraph graph = new RedstoneGraph();
    private final FastSpatialIndex spatialIndex = new FastSpatialIndex();
    private final DirtyRegionManager dirtyRegionManager = new DirtyRegionManager();

    /** Whether the graph should be updated from events. */
    private boolean eventProcessingEnabled = true;

    public GraphManager() {
    }

    // ========================================================================
    //  Core event processing
    // ========================================================================

    /**
     * Process a single redstone event and update the graph.
     */
    public void processEvent(RedstoneEvent event) {
        // A disabled manager drops events outright; nothing buffers them for later.
        if (!eventProcessingEnabled) return;
        if (event.getLevel() == null) return; // Can't locate event without a level

        BlockPos pos = event.getPos();
        ResourceKey<Level> dimension = event.getLevel().dimension();

        // Get or create the source node
        RedstoneGraph.GraphNode node = graph.getOrCreateNode(
                new RedstoneGraph.NodeKey(pos, dimension));

        // Stamped before any type handling, so a removal touches the node too; the same tick goes
        // on every edge created below.
        long tick = event.getTick();
        node.setLastUpdateTick(tick);

        // Update node state based on event type
        if (event.getType() == RedstoneEvent.EventType.BLOCK_PLACEMENT) {
            node.setLoaded(true);
            dirtyRegionManager.markDirty(pos, dimension, DirtyRegionManager.DirtyReason.BLOCK_PLACEMENT);
        } else if (event.getType() == RedstoneEvent.EventType.BLOCK_REMOVAL) {
            // The node was fetched, or created, at the top even for a removal, so there is an
            // object to drop from the index; the early return skips the insert at the end, which
            // would otherwise put it back.
            graph.removeNode(pos, dimension);
            spatialIndex.remove(node);
            dirtyRegionManager.markDirty(pos, dimension, DirtyRegionManager.DirtyReason.BLOCK_REMOVAL);
            return;
        }

        // Determine the node type from the block
        RedstoneGraph.NodeType blockType = mapBlockToNodeType(event);
        node.setType(blockType);

        // Update power level from block state if available
        if (event.blockState() != null && event.blockState().hasProperty(RedStoneWireBlock.POWER)) {
            // POWER ranges 0–15; states without it leave the node's previous power values
            // untouched.
            int power = event.blockState().getValue(RedStoneWireBlock.POWER);
            node.setPowerLevel(power);
            node.setPowered(power > 0);
        }

        // Determine edges based on event type
        switch (event.getType()) {
            // Sources are forced powered and active and linked to each of the six Direction values
            // that already holds a node, with NEIGHBOR_UPDATE edges whose integer arguments are 0
            // and 1.
            case LEVER_TOGGLE, BUTTON_PRESS, PRESSURE_PLATE -> {
                node.setPowered(true);
                node.setActive(true);
                // Create outgoing edges to adjacent nodes
                for (Direction dir : Direction.values()) {
                    BlockPos neighbor = pos.relative(dir);
                    RedstoneGraph.NodeKey nk = new RedstoneGraph.NodeKey(neighbor, dimension);
                    if (graph.hasNode(nk)) {
                        graph.addEdge(node.key(), nk, RedstoneGraph.EdgeType.NEIGHBOR_UPDATE,
                                dir, 0, 1, tick);
                    }
                }
                // Mark affected region for recomputation
                dirtyRegionManager.markDirty(pos, dimension,
                        DirtyRegionManager.DirtyReason.STATE_TRANSITION);
            }

            case WIRE_POWER_CHANGE -> {
                int power = extractPower(event);
                node.setPowerLevel(power);
                node.setPowered(power > 0);
                // Propagate to neighbors
                for (Direction dir : Direction.Plane.HORIZONTAL) {
                    BlockPos neighbor = pos.relative(dir);
                    RedstoneGraph.NodeKey nk = new RedstoneGraph.NodeKey(neighbor, dimension);
                    if (graph.hasNode(nk)) {
                        graph.addEdge(node.key(), nk, RedstoneGraph.EdgeType.POWER_FLOW,
                                dir, 0, power, tick);
                    }
                }
                dirtyRegionManager.markDirty(pos, dimension,
                        DirtyRegionManager.DirtyReason.POWER_TRANSITION);
            }

            case NEIGHBOR_UPDATE -> {
                // Check all neighbors for potential connections
                for (Direction dir : Direction.values()) {
                    BlockPos neighbor = pos.relative(dir);
                    RedstoneGraph.NodeKey nk = new RedstoneGraph.NodeKey(neighbor, dimension);
                    if (graph.hasNode(nk)) {
                        graph.addEdge(node.key(), nk, RedstoneGraph.EdgeType.NEIGHBOR_UPDATE,
                                dir, 0, 1, tick);
                    }
                }
            }

            case SCHEDULED_TICK -> {
                // An unreadable delay becomes 0; the delay fills both integer arguments.
                int delay = extractDelay(event);
                // Scheduled ticks create delayed edges
                for (Direction dir : Direction.values()) {
                    BlockPos neighbor = pos.relative(dir);
                    RedstoneGraph.NodeKey nk = new RedstoneGraph.NodeKey(neighbor, dimension);
                    if (graph.hasNode(nk)) {
                        graph.addEdge(node.key(), nk, RedstoneGraph.EdgeType.SCHEDULED_TICK,
                                dir, delay, delay, tick);
                    }
                }
                dirtyRegionManager.markDirty(pos, dimension,
                        DirtyRegionManager.DirtyReason.SCHEDULED_TICK);
            }

            case OBSERVER_FIRE -> {
                // Observer creates a powered edge to the block it faces
                node.setActive(true);
                // If no facing can be parsed from the description, no edge is made, but the node
                // is still marked active and dirty.
                Direction facing = extractFacing(event);
                if (facing != null) {
                    BlockPos target = pos.relative(facing);
                    RedstoneGraph.NodeKey tk = new RedstoneGraph.NodeKey(target, dimension);
                    if (graph.hasNode(tk)) {
                        graph.addEdge(node.key(), tk, RedstoneGraph.EdgeType.OBSERVER_FIRE,
                                facing, 0, 15, tick);
                    }
                }
                dirtyRegionManager.markDirty(pos, dimension,
                        DirtyRegionManager.DirtyReason.STATE_TRANSITION);
            }

            case PISTON_EXTEND, PISTON_RETRACT -> {
                node.setActive(true);
                Direction facing = extractFacing(event);
                if (facing != null) {
                    // Piston movement creates edges to the blocks in front of it
                    for (int i = 1; i <= 2; i++) {
                        BlockPos intermediate = pos.relative(facing, i);
                        RedstoneGraph.NodeKey ik = new RedstoneGraph.NodeKey(intermediate, dimension);
                        if (graph.hasNode(ik)) {
                            graph.addEdge(node.key(), ik, RedstoneGraph.EdgeType.PISTON_MOVE,
                                    facing, i, i, tick);
                        }
                    }
                }
                dirtyRegionManager.markDirty(pos, dimension,
                        DirtyRegionManager.DirtyReason.PISTON_MOVEMENT);
            }

            case COMPARATOR_OUTPUT_CHANGE -> {
                // Stored as power level only; the powered flag keeps whatever was set above.
                int output = extractPower(event);
                node.setPowerLevel(output);
                node.setActive(true);
                Direction facing = extractFacing(event);
                if (facing != null) {
                    BlockPos front = pos.relative(facing);
                    RedstoneGraph.NodeKey fk = new RedstoneGraph.NodeKey(front, dimension);
                    if (graph.hasNode(fk)) {
                        graph.addEdge(node.key(), fk, RedstoneGraph.EdgeType.COMPARATOR_READ,
                                facing, 0, output, tick);
                    }
                    // Also receives from behind (input)
                    BlockPos behind = pos.relative(facing.getOpposite());
                    RedstoneGraph.NodeKey bk = new RedstoneGraph.NodeKey(behind, dimension);
                    // The input side becomes an edge into this node from the block behind,
                    // labelled with the opposite direction; both edges carry the output value.
                    if (graph.hasNode(bk)) {
                        graph.addEdge(bk, node.key(), RedstoneGraph.EdgeType.COMPARATOR_READ,
                                facing.getOpposite(), 0, output, tick);
                    }
                }
                dirtyRegionManager.markDirty(pos, dimension,
                        DirtyRegionManager.DirtyReason.POWER_TRANSITION);
            }

            case TORCH_CHANGE -> {
                // Torch state rests on a case-sensitive "LIT" in the description; no edges or
                // dirty marks follow.
                boolean lit = extractLit(event);
                node.setActive(lit);
                node.setPowered(lit);
            }

            case REPEATER_EXECUTE -> {
                node.setActive(true);
                Direction facing = extractFacing(event);
                if (facing != null) {
                    BlockPos front = pos.relative(facing);
                    RedstoneGraph.NodeKey fk = new RedstoneGraph.NodeKey(front, dimension);
                    if (graph.hasNode(fk)) {
                        graph.addEdge(node.key(), fk, RedstoneGraph.EdgeType.POWER_FLOW,
                                facing, 0, 15, tick);
                    }
                }
                dirtyRegionManager.markDirty(pos, dimension,
                        DirtyRegionManager.DirtyReason.STATE_TRANSITION);
            }

            // Unlisted kinds, placement among them, still get the type and power updates above and
            // the index insert below.
            default -> {
                // Other events don't create new edges
            }
        }

        // Update spatial index
        spatialIndex.insert(node);
    }

    /**
     * Process a batch of events.
     */
    public void processEvents(Collection<RedstoneEvent> events) {
        // Applied in iteration order, which matters because edges only point to nodes that earlier
        // events already made.
        for (RedstoneEvent event : events) {
            processEvent(event);
        }
    }

    // ========================================================================
    //  Accessors
    // ========================================================================

    public RedstoneGraph getGraph() {
        return graph;
    }

    public FastSpatialIndex getSpatialIndex() {
        return spatialIndex;
    }

    public DirtyRegionManager getDirtyRegionManager() {
        return dirtyRegionManager;
    }

    public boolean isEventProcessingEnabled() {
        return eventProcessingEnabled;
    }

    public void setEventProcessingEnabled(boolean enabled) {
        this.eventProcessingEnabled = enabled;
    }

    /**
     * Clears all three structures together so the graph, index and dirty regions start over in
     * step.
     */
    public void clear() {
        graph.clear();
        spatialIndex.clear();
        dirtyRegionManager.flush();
    }

    // ========================================================================
    //  Helpers - extract metadata from the event
    // ========================================================================

    private int extractPower(RedstoneEvent event) {
        // Wire POWER wins if present; the comparator's POWERED flag only yields 15 or 0, and any
        // other or null state yields 0.
        if (event.blockState() != null
                && event.blockState().hasProperty(RedStoneWireBlock.POWER)) {
            return event.blockState().getValue(RedStoneWireBlock.POWER);
        }
        if (event.blockState() != null
                && event.blockState().hasProperty(ComparatorBlock.POWERED)) {
            return event.blockState().getValue(ComparatorBlock.POWERED) ? 15 : 0;
        }
        return 0;
    }

    private int extractDelay(RedstoneEvent event) {
        String desc = event.getDescription();
        // Parses everything after the last "delay=", trimmed: "tick delay=4" gives 4, while
        // "delay=4 ticks" fails to parse and falls back to 0, as does a missing marker.
        int idx = desc.lastIndexOf("delay=");
        if (idx >= 0) {
            try {
                return Integer.parseInt(desc.substring(idx + 6).trim());
            } catch (NumberFormatException ignored) {}
        }
        return 0;
    }

    private Direction extractFacing(RedstoneEvent event) {
        String desc = event.getDescription();
        // Takes the text after the first "facing ", upper-cased, keeps its first word and drops
        // ")": "(facing north)" becomes NORTH. Anything that is not a Direction constant name, or
        // no marker at all, yields null.
        int idx = desc.indexOf("facing ");
        if (idx >= 0) {
            String dirStr = desc.substring(idx + 7, desc.length()).trim().toUpperCase();
            if (dirStr.contains(" ")) dirStr = dirStr.split(" ")[0];
            if (dirStr.contains(")")) dirStr = dirStr.replace(")", "").trim();
            try {
                return Direction.valueOf(dirStr);
            } catch (IllegalArgumentException ignored) {}
        }
        return null;
    }

    private boolean extractLit(RedstoneEvent event) {
        String desc = event.getDescription();
        return desc.contains("LIT");
    }

    private RedstoneGraph.NodeType mapBlockToNodeType(RedstoneEvent event) {
        // Substring tests on the lower-cased toString run in order and the first hit wins: a name
        // containing "sticky_piston" passes every earlier test, reaches the piston check and,
        // containing "sticky", becomes STICKY_PISTON. Unmatched blocks are GENERIC_BLOCK and a
        // null block is UNKNOWN; the result is RedstoneGraph's NodeType, not IGraphNode's.
        if (event.getBlock() == null) return RedstoneGraph.NodeType.UNKNOWN;

        String blockName = event.getBlock().toString().toLowerCase();

        if (blockName.contains("redstone_wire")) return RedstoneGraph.NodeType.WIRE;
        if (blockName.contains("repeater"))     return RedstoneGraph.NodeType.REPEATER;
        if (blockName.contains("comparator"))   return RedstoneGraph.NodeType.COMPARATOR;
        if (blockName.contains("observer"))     return RedstoneGraph.NodeType.OBSERVER;
        if (blockName.contains("lever"))        return RedstoneGraph.NodeType.LEVER;
        if (blockName.contains("button"))       return RedstoneGraph.NodeType.BUTTON;
        if (blockName.contains("pressure_plate") || blockName.contains("weighted_pressure_plate")) return RedstoneGraph.NodeType.PRESSURE_PLATE;
        if (blockName.contains("redstone_torch") || blockName.contains("redstone_wall_torch")) return RedstoneGraph.NodeType.TORCH;
        if (blockName.contains("piston")) return blockName.contains("sticky") ? RedstoneGraph.NodeType.STICKY_PISTON : RedstoneGraph.NodeType.PISTON;
        if (blockName.contains("redstone_lamp"))return RedstoneGraph.NodeType.LAMP;
        if (blockName.contains("target"))       return RedstoneGraph.NodeType.TARGET_BLOCK;
        if (blockName.contains("sculk_sensor") || blockName.contains("calibrated_sculk_sensor")) return RedstoneGraph.NodeType.SCULK_SENSOR;
        if (blockName.contains("hopper"))       return RedstoneGraph.NodeType.HOPPER;
        if (blockName.contains("dropper"))       return RedstoneGraph.NodeType.DROPPER;
        if (blockName.contains("dispenser"))     return RedstoneGraph.NodeType.DISPENSER;

        if (blockName.contains("command_block") || blockName.contains("chain_command_block") || blockName.contains("repeating_command_block")) return RedstoneGraph.NodeType.COMMAND_BLOCK;
        if (blockName.contains("tripwire")) return RedstoneGraph.NodeType.TRIPWIRE;

        return RedstoneGraph.NodeType.GENERIC_BLOCK;
    }
}
