/*
 * World-layer overlay, off by default, that asks WorldRenderer for dependency arrows built from
 * the current graph.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.world.WorldRenderer;

import java.util.List;

public class DependencyArrowOverlay extends Overlay {

    public DependencyArrowOverlay() { super(OverlayType.DEPENDENCY_ARROW, RenderLayerType.WORLD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        // Passes the graph even when it is null.
        return WorldRenderer.dependencyArrows(ctx.graph());
    }
}
