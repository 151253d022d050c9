/*
 * World-layer overlay, off by default, that asks WorldRenderer for node highlights based on the
 * graph and the current mode.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.world.WorldRenderer;

import java.util.List;

public class NodeHighlightOverlay extends Overlay {

    public NodeHighlightOverlay() { super(OverlayType.NODE_HIGHLIGHT, RenderLayerType.WORLD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        // The mode is passed along, so the highlights can vary with it.
        return WorldRenderer.nodeHighlights(ctx.graph(), ctx.mode());
    }
}
