/*
 * World-layer overlay, off by default, that scores per-position activity from the graph at the
 * current tick and turns those intensities into a capped list of boxes through HeatmapRenderer.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.RenderConfig;
import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.heatmap.HeatmapRenderer;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

public class ActivityHeatmapOverlay extends Overlay {

    public ActivityHeatmapOverlay() { super(OverlayType.ACTIVITY_HEATMAP, RenderLayerType.WORLD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        // Without a graph there is nothing to score, so an empty immutable list is returned.
        if (ctx.graph() == null) return List.of();
        // The box cap comes from the settings when they are present and otherwise from the
        // RenderConfig world-line limit.
        int maxBoxes = ctx.settings() != null ? ctx.settings().maxWorldLines() : RenderConfig.MAX_WORLD_LINES;
        Map<BlockPos, Double> intensities = HeatmapRenderer.computeIntensities(ctx.graph(), ctx.tick());
        return HeatmapRenderer.buildBoxes(intensities, maxBoxes);
    }
}
