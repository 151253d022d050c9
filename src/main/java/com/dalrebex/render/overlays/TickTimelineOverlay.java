/*
 * Overlay-layer pass, off by default, that builds the tick timeline by passing the whole render
 * context to TimelineRenderer.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.timeline.TimelineRenderer;

import java.util.List;

/** Tick timeline display. */
public class TickTimelineOverlay extends Overlay {

    /**
     * Uses the OVERLAY layer rather than HUD, so it is grouped with the label pass.
     */
    public TickTimelineOverlay() { super(OverlayType.TICK_TIMELINE, RenderLayerType.OVERLAY, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        return TimelineRenderer.build(ctx);
    }
}
