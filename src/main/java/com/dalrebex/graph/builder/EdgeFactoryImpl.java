/*
 * Keeps edges in memory twice: in a map keyed by text made from the source and destination
 * position keys, and in a list of every edge added. add, remove and clear update both, while size
 * and the incoming and outgoing lookups read the list alone.
 */
package com.dalrebex.graph.builder;

import com.dalrebex.graph.api.EdgeRepository;
import com.dalrebex.graph.model.GraphEdge;
import com.dalrebex.graph.model.GraphNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EdgeFactoryImpl {

    public static class EdgeRepositoryImpl implements EdgeRepository {

        private final Map<String, GraphEdge> map = new HashMap<>();
        private final List<GraphEdge> all = new ArrayList<>();

        @Override
        public GraphEdge add(GraphNode source, GraphNode destination, GraphEdge.RelationType type, boolean directed, long tick) {
            // Example: source key 5 and destination key 9 give "5->9". A second edge between the
            // same pair replaces that map entry but is still appended to the list.
            String key = source.getPosKey() + "->" + destination.getPosKey();
            GraphEdge e = new GraphEdge(source, destination, type, directed, tick);
            map.put(key, e);
            all.add(e);
            return e;
        }

        @Override
        public void remove(GraphEdge edge) {
            map.remove(edge.getSource().getPosKey() + "->" + edge.getDestination().getPosKey());
            all.remove(edge);
        }

        @Override
        public List<GraphEdge> getOutgoing(GraphNode node) {
            List<GraphEdge> out = new ArrayList<>();
            // Scans every stored edge, so cost grows with the total edge count. Matching is by
            // reference, so a different GraphNode object with the same position key does not
            // match.
            for (GraphEdge e : all) {
                if (e.getSource() == node) out.add(e);
            }
            return out;
        }

        @Override
        public List<GraphEdge> getIncoming(GraphNode node) {
            List<GraphEdge> out = new ArrayList<>();
            for (GraphEdge e : all) {
                if (e.getDestination() == node) out.add(e);
            }
            return out;
        }

        @Override
        public int size() { return all.size(); }

        @Override
        public void clear() {
            map.clear();
            all.clear();
        }
    }
}
