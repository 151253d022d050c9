/*
 * HUD-layer overlay, off by default, that delegates building the replay playback indicator to
 * HudRenderer using the full context.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.hud.HudRenderer;

import java.util.List;

/** HUD indicator for replay playback. */
public class ReplayIndicatorOverlay extends Overlay {

    public ReplayIndicatorOverlay() { super(OverlayType.REPLAY_INDICATOR, RenderLayerType.HUD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        // No null checks are made here; the context goes to HudRenderer unchanged.
        return HudRenderer.replayIndicator(ctx);
    }
}
