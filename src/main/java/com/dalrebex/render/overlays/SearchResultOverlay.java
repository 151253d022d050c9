/*
 * World-layer overlay, off by default, that turns each search hit, a position paired with a
 * string, into a box at that position and a text label above it in the same color.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.util.RenderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/** Highlight nodes/locations that match an active search query. */
public class SearchResultOverlay extends Overlay {

    public SearchResultOverlay() { super(OverlayType.SEARCH_RESULT, RenderLayerType.WORLD, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        List<DrawCommand> out = new ArrayList<>();
        Map<BlockPos, String> results = ctx.searchResults();
        // A null or empty result map yields an empty mutable list.
        if (results == null || results.isEmpty()) return out;
        for (Map.Entry<BlockPos, String> e : results.entrySet()) {
            // Each entry adds exactly two commands, box first and then text, so n hits produce 2n
            // commands.
            out.add(RenderUtil.boxAt(e.getKey(), 0xFF4488FF, 0.4f, RenderLayerType.WORLD));
            // The text is anchored 1.0 above the block centre and shows the map value for that
            // position.
            out.add(new DrawCommand.DrawText(
                    RenderUtil.centerOf(e.getKey()).add(0, 1.0, 0),
                    e.getValue(), 0xFF4488FF, 1.0f, RenderLayerType.WORLD));
        }
        return out;
    }
}
