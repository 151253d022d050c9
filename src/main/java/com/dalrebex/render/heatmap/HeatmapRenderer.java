package com.dalrebex.render.heatmap;

import com.dalrebex.analysis.IGraphNode;
import com.dalrebex.analysis.RedstoneGraph;
import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.util.RenderUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Builds heatmap box commands from a normalized intensity map: it converts
 * {@code Map<BlockPos,Double>} (intensity 0..1) into boxes colored by an intensity gradient.
 */
public final class HeatmapRenderer {

    // Cool → hot gradient endpoints as packed ARGB colors.
    private static final int COLD = RenderUtil.packARGB(0, 80, 255, 0x78);
    private static final int HOT = RenderUtil.packARGB(255, 0, 0, 0x78);

    private HeatmapRenderer() { }

    /**
     * Compute 0..1 activity intensities from how recently each node updated, weighted by its
     * power level (currently-powered, recently-updated nodes glow brightest).
     *
     * @param graph       the dependency graph
     * @param currentTick the tick to measure recency against
     * @return map of position → intensity in [0,1]
     */
    public static Map<BlockPos, Double> computeIntensities(RedstoneGraph graph, long currentTick) {
        Map<BlockPos, Double> out = new HashMap<>();
        if (graph == null) {
            return out;
        }
        // Activity fades linearly over this many ticks and reaches zero beyond it.
        long horizon = 200; // ticks over which activity decays to zero
        for (IGraphNode n : graph.getAllNodes()) {
            // The absolute difference means updates on either side of currentTick count equally.
            // Example: ticks 1000 and 950 give 1 - 50/200 = 0.75.
            double recency = 1.0
                    - Math.min(1.0, Math.abs(currentTick - n.lastUpdateTick())
                            / (double) horizon);
            // The power factor runs from 0.3 at level 0 to 1.0 at level 15. Example: recency 0.75
            // gives 0.225 at level 0 and 0.75 at level 15.
            double intensity = Math.max(0, recency) * (0.3 + 0.7 * (n.powerLevel() / 15.0));
            // Clamped so that power levels outside 0..15 still yield a value in [0,1].
            out.put(n.pos(), Math.max(0, Math.min(1, intensity)));
        }
        return out;
    }

    /**
     * Build box commands from an intensity map. Alpha and color are scaled by intensity.
     *
     * @param intensities 0..1 values per position
     * @param maxBoxes    maximum number of boxes to emit
     * @return box commands
     */
    public static List<DrawCommand> buildBoxes(Map<BlockPos, Double> intensities, int maxBoxes) {
        List<DrawCommand> out = new ArrayList<>();
        if (intensities == null || intensities.isEmpty()) {
            return out;
        }
        List<Map.Entry<BlockPos, Double>> entries = new ArrayList<>(intensities.entrySet());
        // maxBoxes must not be negative, or subList throws; zero yields no boxes.
        if (entries.size() > maxBoxes) {
            // Keep the hottest entries.
            entries.sort(Comparator.comparingDouble((Map.Entry<BlockPos, Double> e) -> e.getValue()).reversed());
            // This is a view of the sorted copy, so the caller's map is left unchanged.
            entries = entries.subList(0, maxBoxes);
        }
        // When no trimming happened, output follows the map's iteration order.
        for (Map.Entry<BlockPos, Double> e : entries) {
            double v = e.getValue();
            int color = RenderUtil.lerpColor(COLD, HOT, v);
            // Alpha runs from 0.15 at intensity 0 to 0.70 at intensity 1, so cold blocks stay
            // faintly visible.
            float alpha = (float) (0.15 + 0.55 * v);
            out.add(RenderUtil.boxAt(e.getKey(), color, alpha, RenderLayerType.WORLD));
        }
        return out;
    }
}
