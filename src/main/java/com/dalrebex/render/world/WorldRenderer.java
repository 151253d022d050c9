/*
 * Turns a redstone graph, the current selection and the tracer and analyzer results into lists of
 * world-layer draw commands: boxes, lines and text. Each public method builds its own fresh list
 * and shares no state with the others. When an input is null or has nothing to draw, the method
 * returns an empty list. Only nodeHighlights limits its output, using the count from capFor; the
 * other lists grow with their input.
 */
package com.dalrebex.render.world;

import com.dalrebex.analysis.IGraphEdge;
import com.dalrebex.analysis.IGraphNode;
import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.analysis.rootcause.RootCauseAnalyzer;
import com.dalrebex.analysis.tracing.SignalTracer;
import com.dalrebex.render.ColorPalette;
import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.PerformanceMode;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.selection.SelectionManager;
import com.dalrebex.render.util.RenderUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * World-layer renderer. Produces pure draw commands for:
 *
 * <ul>
 *   <li>Active redstone highlighting (color-mapped by power)</li>
 *   <li>Chunk boundaries (one box per chunk)</li>
 *   <li>Machine boundary (AABB around the selected network or the whole graph)</li>
 *   <li>Dependency arrows</li>
 *   <li>Active signal path (from the signal tracer)</li>
 *   <li>Root cause markers (red boxes where the analyzer flagged issues)</li>
 * </ul>
 */
public final class WorldRenderer {

    private WorldRenderer() {
    }

    // ---------------------------------------------------------------- per-performance caps

    public static int capFor(PerformanceMode mode) {
        // A null mode gets the same cap as BALANCED.
        if (mode == null) return 2048;
        return switch (mode) {
            case POTATO -> 256;
            case BALANCED -> 2048;
            case HIGH_END -> 8192;
            case DEVELOPER -> Integer.MAX_VALUE;
        };
    }

    // ---------------------------------------------------------------- highlight

    public static List<DrawCommand> nodeHighlights(RedstoneGraph graph, PerformanceMode mode) {
        List<DrawCommand> out = new ArrayList<>();
        if (graph == null) return out;
        int cap = capFor(mode);
        for (IGraphNode n : graph.getAllNodes()) {
            // The size is checked before each add, so the list never holds more than cap commands;
            // the rest of the nodes are not visited.
            if (out.size() >= cap) break;
            // A node is skipped only when it has no positive power and is also inactive, so an
            // active node at power 0 is still drawn.
            if (n.powerLevel() <= 0 && !n.isActive()) continue;
            out.add(RenderUtil.boxAt(n.pos(), ColorPalette.powerColor(n.powerLevel()), 0.35f, RenderLayerType.WORLD));
        }
        return out;
    }

    // ---------------------------------------------------------------- chunk boundaries

    public static List<DrawCommand> chunkBoundaries(RedstoneGraph graph) {
        List<DrawCommand> out = new ArrayList<>();
        if (graph == null) return out;

        Set<Long> seen = new HashSet<>();
        for (IGraphNode n : graph.getAllNodes()) {
            // Chunk X goes in the high 32 bits and chunk Z in the low 32 bits. The mask stops a
            // negative Z from sign-extending over X: chunk (-1, 5) and chunk (-1, -1) give
            // different keys.
            long key = (long) n.chunkX() << 32 | (n.chunkZ() & 0xFFFFFFFFL);
            // Set.add returns false for a key it already holds, so each chunk gets exactly one box
            // however many nodes it contains.
            if (!seen.add(key)) continue;
            // Shifting left by 4 turns a chunk coordinate into its first block coordinate; chunk
            // -2 starts at block -32.
            int cx = n.chunkX() << 4;
            int cz = n.chunkZ() << 4;
            out.add(new DrawCommand.DrawBox(
                new Vec3(cx, 0, cz),
                new Vec3(cx + 16, 256, cz + 16),
                ColorPalette.GRID_LINE, 0.15f, RenderLayerType.WORLD));
        }
        return out;
    }

    // ---------------------------------------------------------------- machine boundary

    public static List<DrawCommand> machineBoundary(RedstoneGraph graph, SelectionManager selection) {
        List<DrawCommand> out = new ArrayList<>();
        if (graph == null && (selection == null || !selection.hasSelection())) return out;

        // The "machine boundary" is the AABB of the selected network (or every
        // graph node, if no network is selected), drawn as a single box.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        boolean any = false;

        // A network selection is used only when the selection mode is NETWORK. Otherwise focus is
        // null and the bounds come from every node in the graph.
        Set<BlockPos> focus = selection != null && selection.mode() == SelectionManager.SelectionMode.NETWORK
            ? selection.network() : null;

        // An empty network set also falls through to the graph branch.
        if (focus != null && !focus.isEmpty()) {
            for (BlockPos p : focus) {
                any = true;
                minX = Math.min(minX, p.getX());
                minY = Math.min(minY, p.getY());
                minZ = Math.min(minZ, p.getZ());
                maxX = Math.max(maxX, p.getX());
                maxY = Math.max(maxY, p.getY());
                maxZ = Math.max(maxZ, p.getZ());
            }
        } else if (graph != null) {
            for (IGraphNode n : graph.getAllNodes()) {
                BlockPos p = n.pos();
                any = true;
                minX = Math.min(minX, p.getX());
                minY = Math.min(minY, p.getY());
                minZ = Math.min(minZ, p.getZ());
                maxX = Math.max(maxX, p.getX());
                maxY = Math.max(maxY, p.getY());
                maxZ = Math.max(maxZ, p.getZ());
            }
        }

        // any stays false when neither source gave a position. This avoids building a box from the
        // MAX_VALUE/MIN_VALUE sentinels.
        if (!any) return out;
        // The block at the max coordinate ends at max + 1, so max + 2 and min - 1 leave one block
        // of margin on every side. A single node at (5, 64, 5) gives a box from (4, 63, 4) to (7,
        // 66, 7).
        out.add(box(minX - 1, minY - 1, minZ - 1, maxX + 2, maxY + 2, maxZ + 2, 0x44FFFFFF, 0.5f));
        return out;
    }

    // ---------------------------------------------------------------- dependency arrows

    public static List<DrawCommand> dependencyArrows(RedstoneGraph graph) {
        List<DrawCommand> out = new ArrayList<>();
        if (graph == null) return out;
        for (IGraphEdge e : graph.getAllEdges()) {
            // Only LOGICAL_DEPENDENCY edges are drawn; edges of every other type are ignored.
            if (e.edgeType() != IGraphEdge.EdgeType.LOGICAL_DEPENDENCY) continue;
            // Each drawn edge adds two commands, a line from block center to block center and an
            // arrow label at its midpoint.
            Vec3 from = RenderUtil.centerOf(e.source().pos());
            Vec3 to = RenderUtil.centerOf(e.target().pos());
            out.add(new DrawCommand.DrawLine(from, to, ColorPalette.DEPENDENCY, 0.8f, RenderLayerType.WORLD));
            // Tiny "->" arrow head as text at the midpoint of the edge.
            out.add(new DrawCommand.DrawText(
                new Vec3((from.x + to.x) * 0.5, (from.y + to.y) * 0.5, (from.z + to.z) * 0.5),
                "->", ColorPalette.DEPENDENCY, 0.9f, RenderLayerType.WORLD));
        }
        return out;
    }

    // ---------------------------------------------------------------- signal path

    public static List<DrawCommand> signalPath(RenderContext ctx) {
        List<DrawCommand> out = new ArrayList<>();
        // ctx is dereferenced without a check, so it must not be null.
        SignalTracer tracer = ctx.signalTracer();
        if (tracer == null) return out;
        // The trace is run again on every call.
        SignalTracer.TraceResult result = tracer.traceSignalFromAnySource();
        if (result == null || result.visitedNodes().isEmpty()) return out;

        Map<RedstoneGraph.NodeKey, Integer> power = result.arrivalPower();
        for (RedstoneGraph.NodeKey key : result.visitedNodes()) {
            BlockPos p = key.pos();
            // A visited node with no recorded arrival power is colored as power 0.
            int arrival = power.getOrDefault(key, 0);
            out.add(RenderUtil.boxAt(p, ColorPalette.powerColor(arrival), 0.45f, RenderLayerType.WORLD));
        }
        // Draw predecessor links as a thin path so the user can follow the signal.
        for (Map.Entry<RedstoneGraph.NodeKey, RedstoneGraph.NodeKey> entry : result.predecessor().entrySet()) {
            // Each map entry holds a node as the key and its predecessor as the value. The line is
            // drawn from the predecessor to the node, in the direction the signal travels.
            Vec3 from = RenderUtil.centerOf(entry.getValue().pos());
            Vec3 to = RenderUtil.centerOf(entry.getKey().pos());
            out.add(new DrawCommand.DrawLine(from, to, 0x44FF0000, 0.7f, RenderLayerType.WORLD));
        }
        return out;
    }

    // ---------------------------------------------------------------- root cause markers

    public static List<DrawCommand> rootCauseMarkers(RenderContext ctx) {
        List<DrawCommand> out = new ArrayList<>();
        RootCauseAnalyzer analyzer = ctx.rootCause();
        if (analyzer == null) return out;
        // The full analysis is run on every call.
        RootCauseAnalyzer.RootCauseResult result = analyzer.analyzeAll();
        if (result == null || !result.hasCauses()) return out;

        for (RootCauseAnalyzer.EvidenceBackedCause cause : result.causes()) {
            // Causes that have no node cannot be placed in the world, so they are skipped.
            if (cause.node() == null) continue;
            BlockPos p = cause.node().pos();
            out.add(RenderUtil.boxAt(p, ColorPalette.FAILURE, 0.6f, RenderLayerType.WORLD));
            // The category label sits one block above the block's center, so it floats over the
            // red box.
            out.add(new DrawCommand.DrawText(
                RenderUtil.centerOf(p).add(0, 1.0, 0),
                cause.category(), ColorPalette.FAILURE, 1.0f, RenderLayerType.WORLD));
        }
        return out;
    }

    /**
     * Integer corners are turned into a box on the WORLD layer, and the corners are used exactly
     * as given.
     */
    private static DrawCommand.DrawBox box(int x0, int y0, int z0, int x1, int y1, int z1, int color, float alpha) {
        return new DrawCommand.DrawBox(
            new Vec3(x0, y0, z0),
            new Vec3(x1, y1, z1),
            color, alpha, RenderLayerType.WORLD);
    }
}
