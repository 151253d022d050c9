/*
 * World-layer overlay, off by default, that hands the current selection and camera to
 * SelectionRenderer together with a cull distance.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.selection.SelectionRenderer;
import com.dalrebex.render.util.RenderUtil;

import java.util.List;

/** Draws highlight boxes around currently selected blocks. */
public class BlockSelectionOverlay extends Overlay {

    public BlockSelectionOverlay() {
        super(OverlayType.BLOCK_SELECTION, RenderLayerType.WORLD, false);
    }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        // Uses the configured cull distance when settings exist and falls back to RenderUtil's
        // default when they don't.
        double cull = ctx.settings() != null ? ctx.settings().cullDistance() : RenderUtil.DEFAULT_CULL_DISTANCE;
        return SelectionRenderer.build(ctx.selection(), ctx.camera(), cull);
    }
}
