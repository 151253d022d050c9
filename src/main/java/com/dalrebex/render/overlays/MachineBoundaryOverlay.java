/*
 * World-layer overlay, off by default, that asks WorldRenderer to outline the machine boundary
 * from the graph and the current selection.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.world.WorldRenderer;

import java.util.List;

public class MachineBoundaryOverlay extends Overlay {

    public MachineBoundaryOverlay() { super(OverlayType.MACHINE_BOUNDARY, RenderLayerType.WORLD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        // Neither argument is null-checked here.
        return WorldRenderer.machineBoundary(ctx.graph(), ctx.selection());
    }
}
