/*
 * Overlay-layer pass, off by default, that builds one text label for each graph node that is
 * powered or active. LabelRenderer then lays the labels out against the camera.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.analysis.IGraphNode;
import com.dalrebex.render.ColorPalette;
import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.labels.LabelRenderer;
import com.dalrebex.render.util.RenderUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/** Renders labels for powered or active nodes in world space. */
public class LabelOverlay extends Overlay {

    public LabelOverlay() { super(OverlayType.LABEL, RenderLayerType.OVERLAY, false); }

    @Override
    public List<DrawCommand> buildCommands(RenderContext ctx) {
        List<LabelRenderer.Label> labels = new ArrayList<>();
        if (ctx.graph() != null) {
            for (IGraphNode n : ctx.graph().getAllNodes()) {
                // A node is skipped only when its power is zero or below and it is also inactive,
                // so an active node with power 0 still gets a label.
                if (n.powerLevel() <= 0 && !n.isActive()) continue;
                // The anchor sits 0.75 above the block centre, so the text is placed over the
                // block.
                Vec3 anchor = RenderUtil.centerOf(n.pos()).add(0, 0.75, 0);
                // The text is the node type, a colon and the power level; for example, power 15
                // gives "<type>:15".
                labels.add(new LabelRenderer.Label(anchor, n.nodeType() + ":" + n.powerLevel(), ColorPalette.ACTIVE));
            }
        }
        // With no graph, an empty label list still goes through layout.
        return LabelRenderer.layout(labels, ctx.camera());
    }
}
