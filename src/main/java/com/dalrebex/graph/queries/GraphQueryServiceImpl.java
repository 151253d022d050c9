/*
 * Serves graph queries by delegating neighbour, network and signal lookups to a DependencyResolver
 * and a SignalTracer built over the same edge repository, and runs cycle detection, component
 * splitting and subgraph export itself. Node lookup goes to the node repository, while every
 * traversal reads edges only through the shared EdgeRepository. findConnectedComponents and
 * exportSubgraph both reuse the resolver's findNetwork, so their results follow its rule of
 * walking edges in both directions.
 */
package com.dalrebex.graph.queries;

import com.dalrebex.graph.api.EdgeRepository;
import com.dalrebex.graph.api.GraphQueryService;
import com.dalrebex.graph.api.NodeRepository;
import com.dalrebex.graph.model.GraphEdge;
import com.dalrebex.graph.model.GraphNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Default implementation of {@link GraphQueryService} which composes the
 * lower-level resolvers and tracers.
 */
public class GraphQueryServiceImpl implements GraphQueryService {

    /**
     * The resolver and tracer hold the same edge repository as this field, so all queries see one
     * edge set.
     */
    private final NodeRepository nodes;
    private final EdgeRepository edges;
    private final DependencyResolver resolver;
    private final SignalTracer tracer;

    public GraphQueryServiceImpl(NodeRepository nodes, EdgeRepository edges) {
        this.nodes = nodes;
        this.edges = edges;
        this.resolver = new DependencyResolver(edges);
        this.tracer = new SignalTracer(edges);
    }

    @Override
    public GraphNode findNode(long posKey) {
        return nodes.get(posKey);
    }

    @Override
    public List<GraphNode> findNetwork(GraphNode seed) {
        return resolver.findNetwork(seed);
    }

    @Override
    public List<GraphNode> findDependencies(GraphNode node) {
        return resolver.findDependencies(node);
    }

    @Override
    public List<GraphNode> findDependents(GraphNode node) {
        return resolver.findDependents(node);
    }

    @Override
    public List<GraphNode> traceSignal(GraphNode source) {
        return tracer.traceSignal(source);
    }

    @Override
    public List<List<GraphNode>> findCycles() {
        // Cycles found from different roots are collected into one list; a cycle is reported at
        // most once per walk that closes it.
        List<List<GraphNode>> cycles = new ArrayList<>();
        Set<GraphNode> visited = new HashSet<>();
        for (GraphNode n : nodes.getAll()) {
            // Nodes already reached from an earlier root are not used as new roots, so each node
            // is expanded by dfs at most once overall.
            if (visited.contains(n))
                continue;
            dfs(n, new HashSet<>(), new ArrayList<>(), visited, cycles);
        }
        return cycles;
    }

    /**
     * Depth-first walk along outgoing edges. For example, with edges A to B, B to C and C to A,
     * starting at A the path grows to [A, B, C]; C's edge back to A finds A on the stack at index
     * 0, and [A, B, C] is recorded.
     */
    private void dfs(GraphNode n, Set<GraphNode> stack, List<GraphNode> path,
            Set<GraphNode> visited, List<List<GraphNode>> cycles) {
        // Reaching a node that is still on the current stack closes a cycle, which runs from that
        // node's place in the path to the end.
        if (stack.contains(n)) {
            int idx = path.indexOf(n);
            if (idx >= 0)
                cycles.add(new ArrayList<>(path.subList(idx, path.size())));
            return;
        }
        // A node finished on an earlier branch or root is not walked again, which keeps the total
        // work linear in nodes and edges.
        if (visited.contains(n))
            return; // already walked from an earlier path
        stack.add(n);
        path.add(n);
        visited.add(n);
        for (GraphEdge e : edges.getOutgoing(n))
            dfs(e.getDestination(), stack, path, visited, cycles);
        // Popping the node from both stack and path on the way out keeps them matched to the
        // current branch.
        stack.remove(n);
        path.remove(path.size() - 1);
    }

    @Override
    public List<List<GraphNode>> findConnectedComponents() {
        Set<GraphNode> seen = new HashSet<>();
        List<List<GraphNode>> comps = new ArrayList<>();
        // findNetwork follows incoming and outgoing edges, so each component is weakly connected;
        // adding all its members to seen puts each node in exactly one component.
        for (GraphNode n : nodes.getAll()) {
            if (seen.contains(n))
                continue;
            List<GraphNode> comp = resolver.findNetwork(n);
            comps.add(comp);
            seen.addAll(comp);
        }
        return comps;
    }

    @Override
    public byte[] exportSubgraph(GraphNode seed) {
        // A minimal JSON-like export of node position keys.
        List<GraphNode> net = resolver.findNetwork(seed);
        // Keys are written in the order of the list findNetwork returns, which is copied from a
        // HashSet, so the order is not the traversal order. For keys 5 and 9 the output is
        // {"nodes":[5,9]} or {"nodes":[9,5]}.
        StringBuilder sb = new StringBuilder("{\"nodes\":[");
        for (int i = 0; i < net.size(); i++) {
            sb.append(net.get(i).getPosKey());
            // The separator is skipped after the last element, so an empty list cannot occur here
            // because the seed itself is always in the network.
            if (i < net.size() - 1)
                sb.append(",");
        }
        sb.append("]}");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }
}
