package com.dalrebex.render;

import com.dalrebex.render.overlay.OverlayManager;
import com.dalrebex.render.selection.SelectionManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Renders overlay elements into the 3D world space.
 *
 * <h3>Responsibilities</h3>
 * <ul>
 *   <li>Selection highlight around the primary selection</li>
 *   <li>Chunk grid around the player</li>
 * </ul>
 */
public class WorldOverlayRenderer {

    private final RenderManager renderManager;

    /** Lines rendered in the current frame. */
    private int linesDrawn = 0;

    /**
     * Creates a world overlay renderer bound to the given render manager.
     */
    public WorldOverlayRenderer(RenderManager renderManager) {
        this.renderManager = renderManager;
    }

    /**
     * Renders all world overlays for the current frame.
     * Uses the Minecraft client for camera and world access.
     */
    public void render() {
        // This must precede withinBudget(), which measures time from the timestamp set here.
        renderManager.onFrameStart();

        if (!renderManager.withinBudget()) {
            return; // skip if over budget
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }

        // The player's position stands in for the camera, so culling distances are measured from
        // it.
        Vec3 cameraPos = mc.player.position();
        OverlayManager overlays = renderManager.overlays();
        SelectionManager selections = renderManager.selections();

        linesDrawn = 0;

        // Selection region highlights
        if (overlays.isEnabled("selection_highlight") && selections.hasSelection()) {
            renderSelectionHighlight(cameraPos, selections);
        }

        // Chunk grid overlay
        if (overlays.isEnabled("chunk_overlay")) {
            renderChunkOverlay(cameraPos);
        }
    }

    private void renderSelectionHighlight(Vec3 cameraPos, SelectionManager selections) {
        BlockPos blockPos = selections.primary();
        if (blockPos == null) return;

        // Distance is measured to the block's center.
        double dist = cameraPos.distanceTo(Vec3.atCenterOf(blockPos));
        // This also returns false whenever world rendering is disabled in the config.
        if (!renderManager.shouldRender(dist)) return;
    }

    private void renderChunkOverlay(Vec3 cameraPos) {
        // The cast binds before the shift and truncates toward zero. For example, x = -0.5 yields
        // chunk 0, while x = -1.5 yields chunk -1.
        int cx = (int) cameraPos.x >> 4;
        int cz = (int) cameraPos.z >> 4;

        int radius = 4; // 9x9 chunks around player
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // These are the block coordinates of the chunk's minimum corner. For example,
                // chunk -2 starts at block -32.
                int bx = (cx + dx) << 4;
                int bz = (cz + dz) << 4;
            }
        }
    }

    /** Returns the number of lines drawn in the last frame. */
    public int linesDrawn() { return linesDrawn; }
}
