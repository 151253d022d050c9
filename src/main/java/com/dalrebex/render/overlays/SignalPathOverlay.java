/*
 * World-layer overlay, off by default, that hands the full render context to WorldRenderer to
 * build signal-path commands.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.world.WorldRenderer;

import java.util.List;

public class SignalPathOverlay extends Overlay {

    public SignalPathOverlay() { super(OverlayType.SIGNAL_PATH, RenderLayerType.WORLD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        // The whole context goes to WorldRenderer, which picks the fields it needs.
        return WorldRenderer.signalPath(ctx);
    }
}
