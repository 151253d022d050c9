/*
 * World-layer overlay, off by default, that delegates chunk-border drawing for the current graph
 * to WorldRenderer.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.world.WorldRenderer;

import java.util.List;

/** Draws chunk border lines. */
public class ChunkBoundaryOverlay extends Overlay {

    public ChunkBoundaryOverlay() { super(OverlayType.CHUNK_BOUNDARY, RenderLayerType.WORLD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        // The graph is passed without a null check, so WorldRenderer handles a missing graph.
        return WorldRenderer.chunkBoundaries(ctx.graph());
    }
}
