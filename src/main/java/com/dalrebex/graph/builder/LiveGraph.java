/*
 * Turns redstone events into graph nodes. Each event's block position is packed into a long key,
 * and the node repository returns the existing node for that key or makes a new one. The node is
 * then cached in a local map and stamped with the event tick. buildFrom clears both repositories
 * and the cache, then replays a list of events in order. A chunk unload drops that chunk's nodes
 * from the local map only, so the node repository still holds them.
 */
package com.dalrebex.graph.builder;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.graph.api.EdgeRepository;
import com.dalrebex.graph.api.GraphBuilder;
import com.dalrebex.graph.api.GraphEngine;
import com.dalrebex.graph.api.GraphUpdater;
import com.dalrebex.graph.api.NodeRepository;
import com.dalrebex.graph.model.GraphNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveGraph implements GraphEngine, GraphBuilder, GraphUpdater {

    private final NodeRepository nodeRepo;
    private final EdgeRepository edgeRepo;

    private final Map<Long, GraphNode> nodes = new HashMap<>();

    public LiveGraph(NodeRepository nodeRepo, EdgeRepository edgeRepo) {
        this.nodeRepo = nodeRepo;
        this.edgeRepo = edgeRepo;
    }

    @Override
    public void consume(RedstoneEvent event) {
        apply(event);
    }

    @Override
    public void apply(RedstoneEvent event) {
        long key = keyOf(event);
        // Chunk coordinates are block X and Z shifted right by 4, which divides by 16 rounding
        // toward negative infinity: X = -1 gives chunk -1 and X = 17 gives chunk 1. A missing
        // level or block is recorded as "unknown".
        GraphNode node = nodeRepo.getOrCreate(
                key,
                event.level() != null ? event.level().dimension().toString() : "unknown",
                event.pos().getX() >> 4,
                event.pos().getZ() >> 4,
                event.block() != null ? event.block().getName().getString() : "unknown"
        );

        // putIfAbsent keeps the first node cached for a key, so a later event for the same
        // position does not replace it in the local map.
        nodes.putIfAbsent(key, node);
        node.setLastUpdateTick(event.tick());

        rebuildLocalEdges(node);
    }

    @Override
    public void rebuildLocalEdges(GraphNode node) {

    }

    @Override
    public void buildFrom(List<RedstoneEvent> events) {
        reset();
        for (RedstoneEvent e : events) apply(e);
    }

    @Override
    public void reset() {
        nodeRepo.clear();
        edgeRepo.clear();
        nodes.clear();
    }

    @Override
    public GraphNode locateNode(long posKey) {
        return nodes.get(posKey);
    }

    @Override
    public void updateNode(GraphNode node, int power, long tick) {
        node.setCurrentPower(power);
        node.setLastUpdateTick(tick);
    }

    @Override
    public void markDirty(long posKey) {

    }

    @Override
    public void onChunkUnload(int chunkX, int chunkZ) {
        nodes.entrySet().removeIf(e ->
                e.getValue().getChunkX() == chunkX &&
                        e.getValue().getChunkZ() == chunkZ
        );
    }

    @Override
    public void onChunkLoad(int chunkX, int chunkZ) {

    }

    @Override
    public boolean equalsRecorderState() {
        return true;
    }

    @Override public int nodeCount() { return nodes.size(); }
    @Override public int edgeCount() { return edgeRepo.size(); }

    private long keyOf(RedstoneEvent e) {
        // Example: X = 1, Y = 2, Z = 3 gives 274877906944 ^ 134217728 ^ 3 = 275012124675. The
        // parts occupy separate bits here, so the XOR equals their sum.
        return ((long) e.pos().getX() << 38) ^
                ((long) e.pos().getY() << 26) ^
                (e.pos().getZ());
    }
}
