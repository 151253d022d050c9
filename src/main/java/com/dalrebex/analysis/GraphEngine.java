package com.dalrebex.analysis;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Converts historical events into a graph.
 * This does not change the current EventTimeline model.
 */
public class GraphEngine {
    private final GraphManager manager = new GraphManager();
    private final RedstoneGraph graph = manager.getGraph();
    private final Map<Long, List<RedstoneEvent>> eventsByTick = new HashMap<>();
    
    public RedstoneGraph buildGraph(EventTimeline timeline) {
        // Both are reset so a rebuild holds only this timeline's events.
        manager.clear();
        eventsByTick.clear();
        
        List<RedstoneEvent> events = timeline.getEvents();
        if (events.isEmpty()) return graph;
        
        // Index events by tick
        for (RedstoneEvent event : events) {
            // Tick is widened to long to match the map key used by getEventsAtTick.
            eventsByTick.computeIfAbsent((long) event.getTick(), 
                k -> new ArrayList<>()).add(event);
        }
        
        // Create a node for each event position
        for (RedstoneEvent event : events) {
            ResourceKey<Level> dim = event.getLevel().dimension();
            BlockPos pos = event.getPos();
            
            // Every event position gets a node, even one that ends up with no edges.
            graph.getOrCreateNode(new RedstoneGraph.NodeKey(pos, dim));
        }
        
        // Create edges via GraphManager
        manager.processEvents(events);
        
        return manager.getGraph();
    }
    
    /**
     * Incrementally update the graph instead of rebuilding.
     * 
     * Only processes events at or near the dirty positions.
     */
    public void incrementalUpdate(EventTimeline timeline, Set<BlockPos> dirtyPositions) {
        // Find events affected by dirty positions
        Set<RedstoneEvent> affected = new LinkedHashSet<>();
        for (RedstoneEvent event : timeline.getEvents()) {
            // The linked set keeps timeline order and drops events matched both by position and by
            // nearness.
            if (dirtyPositions.contains(event.getPos())) {
                affected.add(event);
            }
            // Also include neighbors of dirty positions
            for (BlockPos dirty : dirtyPositions) {
                // Strict Euclidean distance under 2.0 takes all 26 surrounding blocks (corners are
                // about 1.73) but not a block two away in a straight line.
                if (event.getPos().closerThan(dirty, 2.0)) {
                    affected.add(event);
                }
            }
        }
        
        // Remove old edges for affected nodes: each comes back bare for re-processing to fill
        for (RedstoneEvent event : affected) {
            RedstoneGraph.NodeKey key = new RedstoneGraph.NodeKey(
                event.getPos(), event.getLevel().dimension());
            RedstoneGraph.GraphNode old = graph.getNode(key);
            // The old node leaves the spatial index while it can still be looked up, before the
            // graph drops it.
            if (old != null) manager.getSpatialIndex().remove(old);
            // Recreated only if it existed, so positions absent from the graph get no node here.
            if (graph.removeNode(key.pos(), key.dimension())) graph.getOrCreateNode(key);
        }
        
        // Re-process affected events, in timeline order
        manager.processEvents(new ArrayList<>(affected));
    }
    
    public RedstoneGraph getGraph() { return graph; }
    
    public List<RedstoneEvent> getEventsAtTick(long tick) {
        return eventsByTick.getOrDefault(tick, List.of());
    }
}
