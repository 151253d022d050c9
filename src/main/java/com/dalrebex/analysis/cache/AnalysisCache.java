/*
 * Memoizes analysis reports and arbitrary named values, keyed by a 64-bit structural hash of a
 * graph plus a timeline's start and end tick. On a store, the cache hashes the graph, builds a
 * string key and saves a timestamped entry in a concurrent map. A lookup rebuilds the same key and
 * checks the entry's stored hash and ticks before returning it.
 */
package com.dalrebex.analysis.cache;

import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.analysis.RedstoneGraph.GraphEdge;
import com.dalrebex.analysis.RedstoneGraph.GraphNode;
import com.dalrebex.analysis.reports.AnalysisReport;
import com.dalrebex.events.EventTimeline;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AnalysisCache {
    private final Map<String, CacheEntry<?>> store = new ConcurrentHashMap<String, CacheEntry<?>>();
    private final Map<String, Long> graphHashes = new ConcurrentHashMap<String, Long>();

    public long graphHash(RedstoneGraph graph) {
        // Folds in each node's position, type and power level, then each out-edge's target
        // position, type and tick offset, multiplying by 31 with silent long overflow. The result
        // depends on the order in which getInternalNodes and outEdges return items.
        long h = 1125899906842597L;
        for (GraphNode node : graph.getInternalNodes()) {
            h = 31L * h + node.pos().hashCode();
            h = 31L * h + node.type().hashCode();
            h = 31L * h + node.powerLevel();
        }
        for (GraphNode node : graph.getInternalNodes()) {
            for (GraphEdge edge : graph.outEdges(node.key())) {
                h = 31L * h + edge.targetNode().pos().hashCode();
                h = 31L * h + edge.internalType().hashCode();
                h = 31L * h + edge.tickOffset();
            }
        }
        return h;
    }

    private String key(long hash, int start, int end) {
        // Hash 42 with ticks 100 to 200 gives the key 42:100-200.
        return hash + ":" + start + "-" + end;
    }

    public void putReport(RedstoneGraph graph, EventTimeline timeline, AnalysisReport report) {
        long hash = this.graphHash(graph);
        // A null timeline is keyed as ticks 0 to 0.
        int start = timeline != null ? timeline.getStartTick() : 0;
        int end = timeline != null ? timeline.getEndTick() : 0;
        String k = this.key(hash, start, end);
        this.store.put(k, new CacheEntry<AnalysisReport>(report, hash, start, end, System.currentTimeMillis()));
        this.graphHashes.put(k, hash);
    }

    public AnalysisReport getReport(RedstoneGraph graph, EventTimeline timeline) {
        long hash = this.graphHash(graph);
        int start = timeline != null ? timeline.getStartTick() : 0;
        int end = timeline != null ? timeline.getEndTick() : 0;
        CacheEntry<?> entry = this.store.get(this.key(hash, start, end));
        // The instanceof test also rejects a missing entry. Validity compares only hash and ticks,
        // so two graphs with an equal hash share a report.
        if (entry instanceof CacheEntry && entry.isValidFor(hash, start, end)) {
            return (AnalysisReport)entry.value();
        }
        return null;
    }

    public <V> void put(String name, V value, long hash, int start, int end) {
        // Named values are stored under name@key, so they never collide with the report stored for
        // the same graph and ticks.
        this.store.put(name + "@" + this.key(hash, start, end), new CacheEntry<V>(value, hash, start, end, System.currentTimeMillis()));
    }

    public <V> V get(String name, long hash, int start, int end) {
        CacheEntry<?> entry = this.store.get(name + "@" + this.key(hash, start, end));
        if (entry instanceof CacheEntry && entry.isValidFor(hash, start, end)) {
            // This is an unchecked cast: a caller asking for the wrong type gets a
            // ClassCastException where the value is used.
            return (V)entry.value();
        }
        return null;
    }

    public int size() {
        return this.store.size();
    }

    public void clear() {
        this.store.clear();
        this.graphHashes.clear();
    }

    public void invalidate(RedstoneGraph graph, EventTimeline timeline) {
        long hash = this.graphHash(graph);
        int start = timeline != null ? timeline.getStartTick() : 0;
        int end = timeline != null ? timeline.getEndTick() : 0;
        this.store.remove(this.key(hash, start, end));
    }

    public record CacheEntry<V>(V value, long graphHash, int tickStart, int tickEnd, long createdAt) {
        public boolean isValidFor(long hash, int start, int end) {
            return this.graphHash == hash && this.tickStart == start && this.tickEnd == end;
        }
    }
}
