/*
 * Holds a directed, typed graph of redstone components keyed by block position and dimension.
 * Nodes carry power and lifecycle state, and edges carry a type, an optional side, a tick offset,
 * a weight and tick stamps. For nodes the graph creates, each node's own synchronized out-edge and
 * in-edge lists double as the graph's forward and reverse adjacency entries, so edge changes made
 * through the graph show on the node itself. Mutations, counts and snapshots run under one private
 * lock. copy, subgraph and reverse build fresh graphs by re-adding nodes and edges by key, and two
 * enums translate between internal and interface types.
 */
package com.dalrebex.analysis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class RedstoneGraph implements IGraph {

    /**
     * Defines the node type for the graph
     */
    public enum NodeType {
        // Redstone components
        WIRE, REPEATER, COMPARATOR, LEVER, BUTTON,
        TORCH, OBSERVER, PISTON, STICKY_PISTON,
        LAMP, TARGET_BLOCK,

        // Triggers
        PRESSURE_PLATE, TRIPWIRE, TRIPWIRE_HOOK,

        // Storage
        HOPPER, DROPPER, DISPENSER,

        // Misc
        SCULK_SENSOR, COMMAND_BLOCK,

        // Generic
        GENERIC_BLOCK, UNKNOWN;

        /**
         * Maps internal type to IGraphNode.NodeType for interface compatibility
         */
        public IGraphNode.NodeType toNodeType() {
            // Constants whose names differ from the interface's are mapped explicitly. Every other
            // constant is looked up by its own name, so REPEATER becomes the interface constant
            // named REPEATER if one exists and UNKNOWN otherwise.
            return switch (this) {
                case WIRE -> IGraphNode.NodeType.REDSTONE_DUST;
                case LAMP -> IGraphNode.NodeType.REDSTONE_LAMP;
                case TORCH -> IGraphNode.NodeType.REDSTONE_TORCH;
                case GENERIC_BLOCK -> IGraphNode.NodeType.GENERIC_BLOCK;
                case STICKY_PISTON -> IGraphNode.NodeType.STICKY_PISTON;
                case COMMAND_BLOCK -> IGraphNode.NodeType.COMMAND_BLOCK;
                case SCULK_SENSOR -> IGraphNode.NodeType.SCULK_SENSOR;
                case TARGET_BLOCK -> IGraphNode.NodeType.TARGET_BLOCK;
                case PRESSURE_PLATE -> IGraphNode.NodeType.PRESSURE_PLATE;
                default -> {
                    try {
                        yield IGraphNode.NodeType.valueOf(name());
                    } catch (IllegalArgumentException e) {
                        yield IGraphNode.NodeType.UNKNOWN;
                    }
                }
            };
        }

        /**
         * Maps IGraphNode.NodeType to internal type
         */
        public static NodeType fromNodeType(IGraphNode.NodeType nodeType) {
            // This is the inverse of toNodeType for the renamed pairs, so REDSTONE_DUST gives
            // WIRE. An interface constant with no same-named internal constant becomes UNKNOWN,
            // which means such values do not round-trip.
            return switch (nodeType) {
                case REDSTONE_DUST -> WIRE;
                case REDSTONE_LAMP -> LAMP;
                case STICKY_PISTON -> STICKY_PISTON;
                case REDSTONE_TORCH -> TORCH;
                case GENERIC_BLOCK -> GENERIC_BLOCK;
                case COMMAND_BLOCK -> COMMAND_BLOCK;
                case SCULK_SENSOR -> SCULK_SENSOR;
                case TARGET_BLOCK -> TARGET_BLOCK;
                case PRESSURE_PLATE -> PRESSURE_PLATE;
                default -> {
                    try {
                        yield NodeType.valueOf(nodeType.name());
                    } catch (IllegalArgumentException e) {
                        yield UNKNOWN;
                    }
                }
            };
        }
    }

    /**
     * Defines the edge type for the graph
     */
    public enum EdgeType {
        // Dependencies
        POWER_FLOW,          // power transfer
        NEIGHBOR_UPDATE,     // Block update notification
        SCHEDULED_TICK,      // Scheduled tick dependency
        OBSERVER_FIRE,       // Observer fires this node
        PISTON_MOVE,         // Piston moves/breaks this
        DEPENDENCY,
        COMPARATOR_READ,
        TORCH_ATTACHMENT,
        WIRE_CONNECTION;

        /**
         * Maps internal type to IGraphEdge.EdgeType for interface compatibility
         */
        public IGraphEdge.EdgeType toEdgeType() {
            // OBSERVER_FIRE, PISTON_MOVE and DEPENDENCY are renamed, and the others, such as
            // POWER_FLOW, are looked up by the same name. Any name the interface lacks falls back
            // to LOGICAL_DEPENDENCY rather than to an unknown value.
            return switch (this) {
                case OBSERVER_FIRE -> IGraphEdge.EdgeType.OBSERVER_DETECTION;
                case PISTON_MOVE -> IGraphEdge.EdgeType.PISTON_INTERACTION;
                case DEPENDENCY -> IGraphEdge.EdgeType.LOGICAL_DEPENDENCY;
                case WIRE_CONNECTION -> IGraphEdge.EdgeType.WIRE_CONNECTION;
                default -> {
                    try {
                        yield IGraphEdge.EdgeType.valueOf(name());
                    } catch (IllegalArgumentException e) {
                        yield IGraphEdge.EdgeType.LOGICAL_DEPENDENCY;
                    }
                }
            };
        }

        /**
         * Maps IGraphEdge.EdgeType to internal type
         */
        public static EdgeType fromEdgeType(IGraphEdge.EdgeType edgeType) {
            // PISTON_INTERACTION and MECHANICAL_MOVEMENT both collapse to PISTON_MOVE, so a
            // MECHANICAL_MOVEMENT edge reads back as PISTON_INTERACTION through toEdgeType.
            // Unmatched names become DEPENDENCY.
            return switch (edgeType) {
                case OBSERVER_DETECTION -> OBSERVER_FIRE;
                case PISTON_INTERACTION -> PISTON_MOVE;
                case MECHANICAL_MOVEMENT -> PISTON_MOVE;
                case LOGICAL_DEPENDENCY -> DEPENDENCY;
                default -> {
                    try {
                        yield EdgeType.valueOf(edgeType.name());
                    } catch (IllegalArgumentException e) {
                        yield DEPENDENCY;
                    }
                }
            };
        }
    }

    // ─── Node identity key ────────────────────────────────────────────────

    public record NodeKey(BlockPos pos, ResourceKey<Level> dimension) {
        /**
         * Stores pos.immutable(), so a mutable position the caller changes afterwards does not
         * alter this key's equals or hashCode. Because the dimension comes from the level, the
         * same coordinates in two dimensions are distinct keys.
         */
        public NodeKey(BlockPos pos, Level level) {
            this(pos.immutable(), level.dimension());
        }
    }

    /**
     * A mutable node for one key whose state setters are package-private, so only code in this
     * package changes power or lifecycle fields; properties stay open through setProperty.
     */
    public static class GraphNode implements IGraphNode {
        /**
         * Random per instance and the sole basis of equals and hashCode, so the node for the same
         * key in a copied graph is not equal to this one.
         */
        private final UUID uuid;
        private final NodeKey key;
        private RedstoneGraph.NodeType type;

        // State
        private int powerLevel;
        /**
         * Holds the powerLevel value from before the latest setPowerLevel call.
         */
        private int previousPowerLevel;
        private boolean powered;
        private boolean active;

        // Lifecycle
        private boolean loaded;
        private long lastUpdateTick;

        // Extensible properties
        private final Map<String, Object> properties;

        // internal adjacency with GraphEdge objects
        final List<GraphEdge> outEdges = Collections.synchronizedList(new ArrayList<>());
        /**
         * The graph registers these lists as its adjacency entries for this key, so addEdge and
         * removeNode change them under the graph lock. The synchronized wrappers guard single
         * calls made outside that lock.
         */
        final List<GraphEdge> inEdges = Collections.synchronizedList(new ArrayList<>());

        GraphNode(NodeKey key) {
            this.uuid = UUID.randomUUID();
            this.key = key;
            this.type = RedstoneGraph.NodeType.UNKNOWN;
            this.powerLevel = 0;
            this.previousPowerLevel = 0;
            this.powered = false;
            this.active = false;
            // A new node counts as loaded until setLoaded(false) is called.
            this.loaded = true;
            this.lastUpdateTick = 0;
            this.properties = new HashMap<>();
        }

        // ── IGraphNode interface implementation ──

        @Override
        public UUID uuid() {
            return uuid;
        }

        @Override
        public BlockPos pos() {
            return key.pos();
        }

        @Override
        public ResourceKey<Level> dimension() {
            return key.dimension();
        }

        @Override
        public int chunkX() {
            // The arithmetic shift floors toward negative infinity, which matches 16-block chunks:
            // x = 17 gives chunk 1, and x = -1 gives chunk -1, not 0.
            return key.pos().getX() >> 4;
        }

        @Override
        public int chunkZ() {
            return key.pos().getZ() >> 4;
        }

        @Override
        public IGraphNode.NodeType nodeType() {
            // Reports the interface type through toNodeType, so an internal type with no interface
            // counterpart reads as UNKNOWN.
            return type.toNodeType();
        }

        @Override
        public int powerLevel() {
            return powerLevel;
        }

        @Override
        public int previousPowerLevel() {
            return previousPowerLevel;
        }

        @Override
        public boolean isPowered() {
            return powered;
        }

        @Override
        public boolean isActive() {
            return active;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public long lastUpdateTick() {
            return lastUpdateTick;
        }

        @Override
        public Map<String, Object> properties() {
            // Returns the live map, not a copy, so a caller's edits change this node's properties.
            return properties;
        }

        // ── Extended API ──

        /**
         * Get the node key
         */
        public NodeKey key() {
            return key;
        }

        /**
         * Get internal node type
         */
        public RedstoneGraph.NodeType type() {
            return type;
        }

        /**
         * Get out edges as IGraphEdge list (for interface compatibility)
         */
        @Override
        public List<IGraphEdge> outEdges() {
            // A snapshot copied at call time and wrapped read-only, so later edge additions do not
            // show in it and the caller cannot change the node's list.
            return Collections.unmodifiableList(new ArrayList<>(outEdges));
        }

        /**
         * Get in edges as IGraphEdge list (for interface compatibility)
         */
        @Override
        public List<IGraphEdge> inEdges() {
            return Collections.unmodifiableList(new ArrayList<>(inEdges));
        }

        // ── Setters for updating state ──

        void setType(RedstoneGraph.NodeType t) {
            type = t;
        }

        void setPowerLevel(int p) {
            // Shifts the old value into previousPowerLevel first. Setting 15 and then 7 leaves
            // previous at 15 and current at 7, and setting the same value twice makes both equal.
            previousPowerLevel = powerLevel;
            powerLevel = p;
        }

        void setPowered(boolean p) {
            powered = p;
        }

        void setActive(boolean a) {
            active = a;
        }

        void setLoaded(boolean l) {
            loaded = l;
        }

        void setLastUpdateTick(long t) {
            lastUpdateTick = t;
        }

        public Object getProperty(String n) {
            return properties.get(n);
        }

        public void setProperty(String n, Object v) {
            properties.put(n, v);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Equality depends only on the UUID; key, type and state are ignored.
            if (o instanceof GraphNode n) return uuid.equals(n.uuid);
            return false;
        }

        @Override
        public int hashCode() {
            return uuid.hashCode();
        }

        @Override
        public String toString() {
            // Prints the previous and then the current power, for example power=15/7 after a drop
            // from 15 to 7.
            return String.format("%s[%s] power=%d/%d loaded=%b tick=%d", type, key.pos().toShortString(), previousPowerLevel, powerLevel, loaded, lastUpdateTick);
        }
    }

    /**
     * A directed edge whose endpoints, type, side, tick offset and weight are fixed at creation;
     * only the validation tick changes afterwards. It does not override equals, so two edges with
     * identical fields stay distinct.
     */
    public static class GraphEdge implements IGraphEdge {
        private final GraphNode source;
        private final GraphNode target;
        private final RedstoneGraph.EdgeType type;
        /**
         * May be null; direction() wraps it in an Optional, while internalDirection() returns it
         * raw.
         */
        private final Direction direction;
        private final int tickOffset;
        private final int weight;
        private final long creationTick;
        private long lastValidationTick;

        GraphEdge(GraphNode source, GraphNode target, RedstoneGraph.EdgeType type, Direction direction, int tickOffset, int weight, long creationTick) {
            this.source = source;
            this.target = target;
            this.type = type;
            this.direction = direction;
            this.tickOffset = tickOffset;
            this.weight = weight;
            this.creationTick = creationTick;
            // A new edge counts as validated at the tick it was created.
            this.lastValidationTick = creationTick;
        }

        // ── IGraphEdge interface implementation ──

        @Override
        public IGraphNode source() {
            return source;
        }

        @Override
        public IGraphNode target() {
            return target;
        }

        @Override
        public IGraphEdge.EdgeType edgeType() {
            return type.toEdgeType();
        }

        @Override
        public Optional<Direction> direction() {
            return Optional.ofNullable(direction);
        }

        @Override
        public int weight() {
            return weight;
        }

        @Override
        public int tickOffset() {
            return tickOffset;
        }

        @Override
        public long creationTick() {
            return creationTick;
        }

        @Override
        public long lastValidationTick() {
            return lastValidationTick;
        }

        // ── Extended API ──

        /**
         * Get source node as GraphNode (for internal use)
         */
        public GraphNode sourceNode() {
            return source;
        }

        /**
         * Get target node as GraphNode (for internal use)
         */
        public GraphNode targetNode() {
            return target;
        }

        /**
         * Get internal edge type
         */
        public RedstoneGraph.EdgeType internalType() {
            return type;
        }

        /**
         * Get internal direction
         */
        public Direction internalDirection() {
            return direction;
        }

        /**
         * This method and setLastValidationTick overwrite the same field; this one is
         * package-private.
         */
        void validate(long tick) {
            lastValidationTick = tick;
        }

        public void setLastValidationTick(long tick) {
            lastValidationTick = tick;
        }

        @Override
        public String toString() {
            // Reads the endpoint keys' positions directly to print source and target coordinates
            // with the internal type and tick offset.
            return String.format("%s -[%s:%d]-> %s (tick %d)", source.key.pos.toShortString(), type, tickOffset, target.key.pos.toShortString(), creationTick);
        }

    }

    /**
     * Maps each position-and-dimension key to its single node; computeIfAbsent on this map keeps
     * it to one node per key.
     */
    private final Map<NodeKey, GraphNode> nodes = new HashMap<>();
    /**
     * For nodes made by getOrCreateNode, these values are the same list objects as each node's
     * outEdges, just as reverseAdj's values are its inEdges, so both views stay in step.
     */
    private final Map<NodeKey, List<GraphEdge>> forwardAdj = new HashMap<>();
    private final Map<NodeKey, List<GraphEdge>> reverseAdj = new HashMap<>();

    /**
     * Guards nodes, both adjacency maps and edgeCount, and every synchronized block in this class
     * shares it.
     */
    private final Object lock = new Object();
    /**
     * Counts edges added minus edges removed, kept as its own number rather than summed from list
     * sizes.
     */
    private int edgeCount = 0;

    // ── IGraph interface methods ──

    @Override
    public IGraphNode getOrCreateNode(BlockPos pos, ResourceKey<Level> dimension) {
        return getOrCreateNode(new NodeKey(pos, dimension));
    }

    public GraphNode getOrCreateNode(NodeKey key) {
        synchronized (lock) {
            // The adjacency entries are registered inside the factory, so every node created here
            // has its edge lists in both maps from the start.
            return nodes.computeIfAbsent(key, k -> {
                GraphNode n = new GraphNode(k);
                // The node's own edge lists are its adjacency lists, so its interface sees every edge
                forwardAdj.put(k, n.outEdges);
                reverseAdj.put(k, n.inEdges);
                return n;
            });
        }
    }

    @Override
    public Optional<IGraphNode> getNode(BlockPos pos, ResourceKey<Level> dimension) {
        return Optional.ofNullable(getNode(new NodeKey(pos, dimension)));
    }

    public GraphNode getNode(NodeKey key) {
        // Returns null when the key is absent; the interface overload wraps this result in an
        // Optional.
        return nodes.get(key);
    }

    @Override
    public boolean hasNode(BlockPos pos, ResourceKey<Level> dimension) {
        // Builds a throwaway key, which relies on NodeKey's record equality over position and
        // dimension.
        return nodes.containsKey(new NodeKey(pos, dimension));
    }

    public boolean hasNode(NodeKey key) {
        return nodes.containsKey(key);
    }

    @Override
    public void addEdge(IGraphNode source, IGraphNode target, IGraphEdge.EdgeType type, int weight) {
        // Cast to internal types and add edge
        if (source instanceof GraphNode s && target instanceof GraphNode t) {
            addEdge(s, t, EdgeType.fromEdgeType(type), null, 0, weight, 0);
        }
    }

    @Override
    public void addEdge(BlockPos sourcePos, ResourceKey<Level> sourceDim, BlockPos targetPos, ResourceKey<Level> targetDim, IGraphEdge.EdgeType type, int weight) {
        // Both endpoints are created if missing, so this call can add nodes as well as an edge.
        addEdge(getOrCreateNode(sourcePos, sourceDim), getOrCreateNode(targetPos, targetDim), type, weight);
    }

    /**
     * Add edge with all parameters (internal method)
     */
    public void addEdge(GraphNode source, GraphNode target, EdgeType type, Direction direction, int tickOffset, int weight, long tick) {
        synchronized (lock) {
            // Parallel edges are allowed: two calls with the same arguments add two edges and
            // raise edgeCount by 2.
            GraphEdge edge = new GraphEdge(source, target, type, direction, tickOffset, weight, tick);
            // For a node from getOrCreateNode, the list found here is its outEdges, so the node's
            // own view gains the edge. computeIfAbsent builds a separate list only when the key
            // has no entry.
            forwardAdj.computeIfAbsent(source.key(), k -> new ArrayList<>()).add(edge);
            reverseAdj.computeIfAbsent(target.key(), k -> new ArrayList<>()).add(edge);
            edgeCount++;
        }
    }

    /**
     * Add edge between two node keys, creating the nodes if needed
     */
    public void addEdge(NodeKey sourceKey, NodeKey targetKey, EdgeType type, Direction direction, int tickOffset, int weight, long tick) {
        addEdge(getOrCreateNode(sourceKey), getOrCreateNode(targetKey), type, direction, tickOffset, weight, tick);
    }

    @Override
    public boolean removeNode(BlockPos pos, ResourceKey<Level> dimension) {
        NodeKey key = new NodeKey(pos, dimension);
        synchronized (lock) {
            GraphNode node = nodes.remove(key);
            // If the key is absent, nothing changes and false is returned.
            if (node == null) return false;

            // The lists returned here are the node's own outEdges and inEdges; removing them drops
            // the key from adjacency lookups.
            List<GraphEdge> out = forwardAdj.remove(key);
            List<GraphEdge> in = reverseAdj.remove(key);

            // Drop its edges from the neighbours' lists too; a self-loop leaves the in-list here, so counts once
            for (GraphEdge e : node.outEdges) e.targetNode().inEdges.remove(e);
            for (GraphEdge e : node.inEdges) e.sourceNode().outEdges.remove(e);

            // For example, a node with two outgoing edges and one incoming edge lowers edgeCount
            // by 3.
            if (out != null) edgeCount -= out.size();
            if (in != null) edgeCount -= in.size();

            return true;
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            // Only the graph's maps are emptied; node objects already handed out keep their own
            // edge lists.
            nodes.clear();
            forwardAdj.clear();
            reverseAdj.clear();
            edgeCount = 0;
        }
    }

    @Override
    public int nodeCount() {
        synchronized (lock) {
            return nodes.size();
        }
    }

    @Override
    public int edgeCount() {
        synchronized (lock) {
            return edgeCount;
        }
    }

    @Override
    public Collection<IGraphNode> getAllNodes() {
        synchronized (lock) {
            // List.copyOf takes an unmodifiable snapshot under the lock, so later additions do not
            // appear in it.
            return List.copyOf(nodes.values());
        }
    }

    @Override
    public Collection<IGraphEdge> getAllEdges() {
        synchronized (lock) {
            // Edges are gathered from the forward lists alone, since addEdge puts every edge in
            // its source's forward list. The order of the result is not fixed.
            Set<IGraphEdge> all = new HashSet<>();
            for (List<GraphEdge> edges : forwardAdj.values()) {
                all.addAll(edges);
            }
            return List.copyOf(all);
        }
    }

    @Override
    public IGraph copy() {
        // The new graph has its own lock and its nodes have new UUIDs, so none of them equals a
        // node of this graph.
        RedstoneGraph copy = new RedstoneGraph();
        synchronized (lock) {
            // Copy all nodes
            for (GraphNode node : nodes.values()) {
                GraphNode copyNode = copy.getOrCreateNode(node.key());
                copyNode.setType(node.type());
                copyNode.setPowerLevel(node.powerLevel());
                copyNode.setPowered(node.isPowered());
                copyNode.setActive(node.isActive());
                copyNode.setLoaded(node.isLoaded());
                copyNode.setLastUpdateTick(node.lastUpdateTick());
            }
            // Re-add all edges
            for (NodeKey key : nodes.keySet()) {
                // Edges are added by key through the copy's addEdge, which resolves the copy's own
                // nodes, so no edge points back into this graph; creation ticks are kept.
                for (GraphEdge e : forwardAdj.getOrDefault(key, List.of())) {
                    copy.addEdge(e.sourceNode().key(), e.targetNode().key(), e.internalType(), e.internalDirection(), e.tickOffset(), e.weight(), e.creationTick());
                }
            }
        }
        return copy;
    }

    // ── Extended API methods ──

    /**
     * Get all internal nodes (for algorithms that need internal access)
     */
    public Collection<GraphNode> getInternalNodes() {
        synchronized (lock) {
            // The same snapshot as getAllNodes but typed as GraphNode, which gives access to
            // package-level members such as the edge lists.
            return List.copyOf(nodes.values());
        }
    }

    /**
     * Get outgoing edges for a node
     */
    public List<GraphEdge> outEdges(NodeKey key) {
        synchronized (lock) {
            // Copied so callers can iterate without holding the lock; an unknown key yields an
            // empty list.
            return new ArrayList<>(forwardAdj.getOrDefault(key, List.of()));
        }
    }

    /**
     * Get incoming edges for a node
     */
    public List<GraphEdge> inEdges(NodeKey key) {
        synchronized (lock) {
            return new ArrayList<>(reverseAdj.getOrDefault(key, List.of()));
        }
    }

    /**
     * Get outgoing edges of a specific type
     */
    public List<GraphEdge> outEdgesByType(NodeKey key, EdgeType type) {
        // Filters the locked snapshot outside the lock, and toList returns an unmodifiable list.
        return outEdges(key).stream().filter(e -> e.internalType() == type).toList();
    }

    /**
     * Get incoming edges of a specific type
     */
    public List<GraphEdge> inEdgesByType(NodeKey key, EdgeType type) {
        return inEdges(key).stream().filter(e -> e.internalType() == type).toList();
    }

    /**
     * Create a subgraph containing only the specified nodes and edges between them
     */
    public RedstoneGraph subgraph(Set<NodeKey> included) {
        // Node copies are built first, so the edge pass finds every included endpoint already
        // present.
        RedstoneGraph sub = new RedstoneGraph();
        synchronized (lock) {
            // Add nodes
            for (NodeKey key : included) {
                GraphNode n = nodes.get(key);
                // Keys absent from this graph are skipped rather than becoming empty nodes.
                if (n == null) continue;
                GraphNode copy = sub.getOrCreateNode(key);
                copy.setType(n.type());
                copy.setPowerLevel(n.powerLevel());
                copy.setPowered(n.isPowered());
                copy.setActive(n.isActive());
                copy.setLoaded(n.isLoaded());
            }
            // Add edges where both endpoints are included
            for (NodeKey key : included) {
                for (GraphEdge e : forwardAdj.getOrDefault(key, List.of())) {
                    // An edge is kept only when its target is also included, since the loop
                    // already covers the source. For example, with A->B and B->C and included {A,
                    // B}, only A->B is copied.
                    if (included.contains(e.targetNode().key())) {
                        sub.addEdge(e.sourceNode().key(), e.targetNode().key(), e.internalType(), e.internalDirection(), e.tickOffset(), e.weight(), e.creationTick());
                    }
                }
            }
        }
        return sub;
    }

    /**
     * Create a reverse (transpose) graph
     */
    public RedstoneGraph reverse() {
        // Node state matches the original, and each edge's endpoints are swapped while its type,
        // side, tick offset, weight and creation tick stay the same, so a path A->B->C becomes
        // C->B->A.
        RedstoneGraph rev = new RedstoneGraph();
        synchronized (lock) {
            // Add all nodes
            for (GraphNode n : nodes.values()) {
                GraphNode copy = rev.getOrCreateNode(n.key());
                copy.setType(n.type());
                copy.setPowerLevel(n.powerLevel());
                copy.setPowered(n.isPowered());
                copy.setActive(n.isActive());
                copy.setLoaded(n.isLoaded());
            }
            // Reverse all edges
            for (GraphNode source : nodes.values()) {
                for (GraphEdge e : forwardAdj.getOrDefault(source.key(), List.of())) {
                    rev.addEdge(e.targetNode().key(),   // Swap source/target
                            e.sourceNode().key(), e.internalType(), e.internalDirection(), e.tickOffset(), e.weight(), e.creationTick());
                }
            }
        }
        return rev;
    }
}
