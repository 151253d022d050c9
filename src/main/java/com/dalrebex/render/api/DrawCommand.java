package com.dalrebex.render.api;

import net.minecraft.world.phys.Vec3;

/**
 * Immutable description of one low-level drawing instruction. Commands are plain data: they
 * carry no rendering state and are consumed by a {@link RenderBackend}.
 */
public sealed interface DrawCommand
        permits DrawCommand.DrawBox, DrawCommand.DrawLine, DrawCommand.DrawText,
                DrawCommand.DrawQuad {

    /**
     * Selects the render pass; a backend may group commands by layer.
     */
    RenderLayerType layer();

    /**
     * Alpha is carried separately, so color need not encode transparency.
     */
    int color();

    float alpha();

    /** Axis-aligned box from {@code min} to {@code max} (world coordinates). */
    record DrawBox(Vec3 min, Vec3 max, int color, float alpha, RenderLayerType layer)
            implements DrawCommand { }

    /**
     * Segment between two world-space points; the interface documents the other shapes but not
     * this one.
     */
    record DrawLine(Vec3 from, Vec3 to, int color, float alpha, RenderLayerType layer)
            implements DrawCommand { }

    /** Floating text anchored in world space. */
    record DrawText(Vec3 pos, String text, int color, float alpha, RenderLayerType layer)
            implements DrawCommand { }

    /** A quad given by its four corner vertices. */
    record DrawQuad(Vec3 v0, Vec3 v1, Vec3 v2, Vec3 v3, int color, float alpha,
                    RenderLayerType layer) implements DrawCommand { }
}
