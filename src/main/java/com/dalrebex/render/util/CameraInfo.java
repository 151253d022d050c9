package com.dalrebex.render.util;

import net.minecraft.world.phys.Vec3;

/**
 * Small camera snapshot used for distance-based culling. {@link RenderUtil}
 * uses it to skip commands far from the camera without forcing the caller to
 * do the math.
 */
public record CameraInfo(Vec3 position, float distanceScale) {

    public double distanceTo(Vec3 point) {
        return position.distanceTo(point);
    }

    /**
     * Convenience factory for the common case: the distance scale is fixed at 1.
     */
    public static CameraInfo at(Vec3 position) {
        return new CameraInfo(position, 1f);
    }
}
