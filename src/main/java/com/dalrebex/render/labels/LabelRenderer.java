package com.dalrebex.render.labels;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.util.CameraInfo;
import com.dalrebex.render.util.RenderUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * LabelRenderer — generates DrawCommands for world-space text labels with vertical offsetting.
 */
public final class LabelRenderer {

    private LabelRenderer() {}

    /** A single label request. */
    public record Label(Vec3 anchor, String text, int color) {}

    /**
     * Sorts labels and pushes each one up so that consecutive labels
     * stay at least 0.6 apart vertically.
     */
    public static List<DrawCommand> layout(List<Label> labels, CameraInfo camera) {
        List<DrawCommand> out = new ArrayList<>();
        if (labels == null || labels.isEmpty()) {
            return out;
        }

        // The sort works on a copy, so the caller's list keeps its order. Equal heights are
        // ordered by x, then z.
        List<Label> sorted = new ArrayList<>(labels);
        // Sort deterministically to keep layout stable
        sorted.sort(Comparator.comparingDouble((Label l) -> l.anchor().y)
                .thenComparing(l -> l.anchor().x)
                .thenComparing(l -> l.anchor().z));

        // Negative infinity lets the first label keep its own height.
        double lastY = Double.NEGATIVE_INFINITY;

        for (Label label : sorted) {
            Vec3 a = label.anchor();
            double y = a.y;
            
            // Keep at least 0.6 between consecutive labels
            if (y <= lastY + 0.6) {
                y = lastY + 0.6;
            }
            // Each label is spaced from the previous label's adjusted height, so shifts cascade.
            // For example, anchors at 64.0, 64.2 and 64.5 end up at 64.0, 64.6 and 65.2.
            lastY = y;

            Vec3 pos = new Vec3(a.x, y, a.z);
            if (camera != null && camera.distanceTo(pos) > 1_000_000_000.0D) {
                // Ignored in deterministic path.
            }
            out.add(new DrawCommand.DrawText(pos, label.text(), label.color(), 1.0f, RenderLayerType.OVERLAY));
        }
        return out;
    }

    /**
     * Lays out labels without a camera.
     */
    public static List<DrawCommand> layout(List<Label> labels) {
        return layout(labels, null);
    }

    /** Build one label command directly. */
    public static DrawCommand single(Vec3 anchor, String text, int color) {
        // This label is not spaced against the others.
        return RenderUtil.textAt(anchor, text, color, 1.0f, RenderLayerType.OVERLAY);
    }
}
