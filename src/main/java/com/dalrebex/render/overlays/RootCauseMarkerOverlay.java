/*
 * World-layer overlay, off by default, that passes the full render context to WorldRenderer to
 * build root-cause markers.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.world.WorldRenderer;

import java.util.List;

/** Marks root cause positions in the world. */
public class RootCauseMarkerOverlay extends Overlay {

    public RootCauseMarkerOverlay() { super(OverlayType.ROOT_CAUSE_MARKER, RenderLayerType.WORLD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        // The whole context is passed rather than only the graph, so WorldRenderer can read any of
        // its fields.
        return WorldRenderer.rootCauseMarkers(ctx);
    }
}
