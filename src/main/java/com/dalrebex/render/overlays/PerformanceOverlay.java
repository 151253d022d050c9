/*
 * HUD-layer overlay, off by default, whose commands come entirely from HudRenderer.performance
 * given the full render context.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.hud.HudRenderer;

import java.util.List;

/** HUD performance display. */
public class PerformanceOverlay extends Overlay {

    public PerformanceOverlay() { super(OverlayType.PERFORMANCE, RenderLayerType.HUD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        // The whole context is passed, so HudRenderer chooses which values it shows.
        return HudRenderer.performance(ctx);
    }
}
