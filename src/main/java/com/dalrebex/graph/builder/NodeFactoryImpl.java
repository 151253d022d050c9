/*
 * Stores nodes in memory, one per position key. getAll returns a fresh list of the values, so
 * callers may change that list freely.
 */
package com.dalrebex.graph.builder;

import com.dalrebex.graph.api.NodeRepository;
import com.dalrebex.graph.model.GraphNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeFactoryImpl {

    public static class NodeRepositoryImpl implements NodeRepository {

        private final Map<Long, GraphNode> map = new HashMap<>();

        @Override
        public GraphNode getOrCreate(long posKey, String dimension, int chunkX, int chunkZ, String blockType) {
            // computeIfAbsent builds a node only when the key is absent. On a repeat call the
            // stored node comes back, and the new dimension, chunk and block type arguments are
            // ignored.
            return map.computeIfAbsent(posKey, k -> new GraphNode(posKey, dimension, chunkX, chunkZ, blockType));
        }

        @Override
        public GraphNode get(long posKey) {
            return map.get(posKey);
        }

        @Override
        public void remove(long posKey) {
            map.remove(posKey);
        }

        @Override
        public int size() {
            return map.size();
        }

        @Override
        public List<GraphNode> getAll() {
            return new ArrayList<>(map.values());
        }

        @Override
        public void clear() {
            map.clear();
        }
    }
}
