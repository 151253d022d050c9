/*
 * World-layer overlay, off by default, that emits one box command for each breakpoint position in
 * the context.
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

/** Highlights breakpoint positions with red markers. */
public class BreakpointOverlay extends Overlay {

    public BreakpointOverlay() { super(OverlayType.BREAKPOINT, RenderLayerType.WORLD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        List<DrawCommand> out = new ArrayList<>();
        Set<BlockPos> points = ctx.breakpoints();
        // A null or empty set yields the fresh, mutable empty list instead of an error.
        if (points == null || points.isEmpty()) return out;
        // Commands follow the set's iteration order. All of them share one ARGB color and the 0.6f
        // argument.
        for (BlockPos p : points) {
            out.add(RenderUtil.boxAt(p, 0xFFFF0000, 0.6f, RenderLayerType.WORLD));
        }
        return out;
    }
}
