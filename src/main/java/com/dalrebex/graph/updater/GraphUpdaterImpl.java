/*
 * Turns a redstone event into an update of the matching graph node: it builds a position key from
 * the event's block coordinates, looks the node up in the engine, computes a power level, and then
 * updates the node, rebuilds its local edges and marks the key dirty in both the engine and the
 * dirty region manager. Events at positions with no node are ignored.
 */
package com.dalrebex.graph.updater;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.graph.api.GraphEngine;
import com.dalrebex.graph.api.GraphUpdater;
import com.dalrebex.graph.dirty.DirtyRegionManager;
import com.dalrebex.graph.model.GraphNode;

import java.util.Arrays;

import net.minecraft.core.Direction;

/**
 * Applies incremental graph updates in response to redstone events.
 */
public class GraphUpdaterImpl implements GraphUpdater {

    private final GraphEngine engine;
    private final DirtyRegionManager dirtyManager;

    public GraphUpdaterImpl(GraphEngine engine, DirtyRegionManager dirtyManager) {
        this.engine = engine;
        this.dirtyManager = dirtyManager;
    }

    @Override
    public void apply(RedstoneEvent event) {
        // Packs x into the bits from 38 up, y from 26 up and z in the low bits, the same formula
        // as GraphUtil.posKey, so keys match nodes keyed that way.
        long key = ((long) event.pos().getX() << 38)
                ^ ((long) event.pos().getY() << 26)
                ^ event.pos().getZ();
        GraphNode node = engine.locateNode(key);
        // Positions the engine does not know produce no update and no dirty mark.
        if (node == null)
            return;
        // A directional component signals on one side only: take the strongest side
        int power = event.blockState() != null
                ? Arrays.stream(Direction.values()).mapToInt(d -> event.blockState().getSignal(event.level(), event.pos(), d)).max().getAsInt()
                : node.getCurrentPower();
        // The node is updated before its edges are rebuilt and before the key is marked dirty, so
        // both later steps see the new power and tick.
        engine.updateNode(node, power, event.tick());
        rebuildLocalEdges(node);
        engine.markDirty(key);
        dirtyManager.mark(key);
    }

    @Override
    public void rebuildLocalEdges(GraphNode node) {
    }
}
