/*
 * World-layer overlay, off by default, that emits one box command for each watched position in the
 * context.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.util.RenderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;

/** Highlights watched positions with a yellow marker. */
public class WatchPointOverlay extends Overlay {

    public WatchPointOverlay() { super(OverlayType.WATCH_POINT, RenderLayerType.WORLD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        List<DrawCommand> out = new ArrayList<>();
        Set<BlockPos> points = ctx.watchPoints();
        // A null or empty set returns the fresh, mutable empty list instead of an error.
        if (points == null || points.isEmpty()) return out;
        // Commands follow the set's iteration order. All boxes share one ARGB color and the 0.5f
        // argument.
        for (BlockPos p : points) {
            out.add(RenderUtil.boxAt(p, 0xFFFF_FF00, 0.5f, RenderLayerType.WORLD));
        }
        return out;
    }
}
