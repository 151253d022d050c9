/*
 * Static helpers that pack and blend ARGB colors, turn block positions into centers and boxes,
 * wrap arguments into the four kinds of draw command, and drop commands beyond a distance from the
 * camera. Culling works in two steps: centerOf finds a representative point for each command kind,
 * and isWithinCull compares its distance from the camera position against the limit.
 */
package com.dalrebex.render.util;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.RenderLayerType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Tiny math and color helpers shared by the layer renderers.
 *
 * <p>This class makes no GL calls; it only builds draw commands and does
 * culling math.</p>
 */
public final class RenderUtil {

    /**
     * Radius in world units, the same units as the value CameraInfo.distanceTo returns.
     */
    public static final double DEFAULT_CULL_DISTANCE = 64.0D;

    private RenderUtil() {
    }

    // ------------------------------------------------------------------ colors

    public static int packARGB(int r, int g, int b, int a) {
        // Each channel is masked to 8 bits, so out-of-range inputs wrap instead of bleeding into
        // other channels; packARGB(255, 128, 0, 255) gives 0xFFFF8000.
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    public static int packRGB(int r, int g, int b) {
        return packARGB(r, g, b, 0xFF);
    }

    public static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    public static int lerpColor(int c1, int c2, double t) {
        // t is clamped to [0, 1], so the result never extrapolates past either endpoint color.
        t = Math.max(0, Math.min(1, t));
        // The int cast truncates: blending 0xFF000000 with 0xFFFFFFFF at t = 0.5 gives 127 per
        // channel, so the result is 0xFF7F7F7F.
        int r = (int) lerp((c1 >> 16) & 0xFF, (c2 >> 16) & 0xFF, t);
        int g = (int) lerp((c1 >> 8) & 0xFF, (c2 >> 8) & 0xFF, t);
        int b = (int) lerp(c1 & 0xFF, c2 & 0xFF, t);
        // Alpha is taken from c1 alone and is not blended.
        int a = (c1 >> 24) & 0xFF;
        return packARGB(r, g, b, a);
    }

    // ------------------------------------------------------------------ geometry

    public static Vec3 centerOf(BlockPos pos) {
        // A block spans [x, x + 1), so adding 0.5 gives its geometric center.
        return new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
    }

    /** Build an AABB tightly around a single block. */
    public static AABB aabbFromPos(BlockPos pos) {
        return aabbFromPos(pos, 0.0D);
    }

    public static AABB aabbFromPos(BlockPos pos, double expand) {
        // A negative expand is clamped to zero, so the box never shrinks below the unit block.
        double e = Math.max(0, expand);
        return new AABB(
            pos.getX() - e,
            pos.getY() - e,
            pos.getZ() - e,
            pos.getX() + 1 + e,
            pos.getY() + 1 + e,
            pos.getZ() + 1 + e
        );
    }

    public static DrawCommand boxAt(BlockPos pos, int color, float alpha, RenderLayerType layer) {
        // The box runs from the block's corner to the corner one block further along each axis,
        // which matches aabbFromPos with no expansion.
        AABB a = aabbFromPos(pos);
        return new DrawCommand.DrawBox(
            new Vec3(a.minX, a.minY, a.minZ),
            new Vec3(a.maxX, a.maxY, a.maxZ),
            color, alpha, layer);
    }

    public static DrawCommand boxBetween(Vec3 min, Vec3 max, int color, float alpha, RenderLayerType layer) {
        return new DrawCommand.DrawBox(min, max, color, alpha, layer);
    }

    public static DrawCommand lineBetween(Vec3 from, Vec3 to, int color, float alpha, RenderLayerType layer) {
        return new DrawCommand.DrawLine(from, to, color, alpha, layer);
    }

    public static DrawCommand textAt(Vec3 pos, String text, int color, float alpha, RenderLayerType layer) {
        return new DrawCommand.DrawText(pos, text, color, alpha, layer);
    }

    public static Vec3 centerOf(DrawCommand command) {
        // The switch has no default, so it only compiles while these four cases cover every
        // DrawCommand subtype.
        return switch (command) {
            case DrawCommand.DrawBox b -> new Vec3((b.min().x + b.max().x) * 0.5,
                (b.min().y + b.max().y) * 0.5,
                (b.min().z + b.max().z) * 0.5);
            case DrawCommand.DrawLine l -> new Vec3((l.from().x + l.to().x) * 0.5,
                (l.from().y + l.to().y) * 0.5,
                (l.from().z + l.to().z) * 0.5);
            case DrawCommand.DrawText t -> t.pos();
            // A quad's center is the plain average of its four vertices.
            case DrawCommand.DrawQuad q -> new Vec3(
                (q.v0().x + q.v1().x + q.v2().x + q.v3().x) * 0.25,
                (q.v0().y + q.v1().y + q.v2().y + q.v3().y) * 0.25,
                (q.v0().z + q.v1().z + q.v2().z + q.v3().z) * 0.25);
        };
    }

    public static boolean isWithinCull(DrawCommand command, CameraInfo camera, double cullDistance) {
        // With no camera, nothing is culled.
        if (camera == null) return true;
        Vec3 center = centerOf(command);
        // The comparison is inclusive, so a command exactly at cullDistance is kept.
        return camera.distanceTo(center) <= cullDistance;
    }

    public static List<DrawCommand> cull(List<DrawCommand> commands, CameraInfo camera, double cullDistance) {
        // With no camera, the caller's list instance itself is returned; otherwise the result is a
        // new unmodifiable list from Stream.toList.
        if (camera == null) return commands;
        return commands.stream()
            .filter(c -> isWithinCull(c, camera, cullDistance))
            .toList();
    }
}
