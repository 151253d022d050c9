package com.dalrebex.render;

import com.dalrebex.ui.UIController;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Main entry point for all overlay rendering operations.
 *
 * <p>Delegates world and HUD rendering to the respective sub-renderers
 * when the overlay is visible and the corresponding rendering is enabled.</p>
 */
public class OverlayRenderer {

    private final Minecraft client;
    private final RenderManager renderManager;
    private final WorldOverlayRenderer worldRenderer;
    private final HUDOverlayRenderer hudRenderer;

    /** Whether rendering is globally enabled. */
    private boolean visible = true;

    /**
     * Constructs the renderer with all sub-renderers.
     */
    public OverlayRenderer() {
        // Construction needs the client instance to exist already. All overlay code shares the one
        // RenderManager.
        this.client = Minecraft.getInstance();
        this.renderManager = RenderManager.getInstance();
        // Both sub-renderers call onFrameStart() on this shared manager, so a frame that runs both
        // passes adds two samples to the frame-time average.
        this.worldRenderer = new WorldOverlayRenderer(renderManager);
        this.hudRenderer = new HUDOverlayRenderer(renderManager);
    }

    /**
     * Called on each game tick. Frame timing is not updated here: a tick is not
     * a frame, and the HUD pass starts each frame.
     */
    public void onTick() {
    }

    /**
     * Called during the world render phase.
     * Only runs when the overlay is visible, world rendering is enabled and a player exists.
     */
    public void onWorldRender() {
        // The cheap flag checks come before the player check.
        if (!visible || !renderManager.config().worldRenderingEnabled())
            return;

        if (client.player == null) return;

        worldRenderer.render();
    }

    /**
     * Called during the HUD render phase.
     */
    public void onHudRender(GuiGraphicsExtractor ctx) {
        if (!visible || !renderManager.config().hudRenderingEnabled())
            return;

        // The player check for the HUD happens inside HUDOverlayRenderer.
        hudRenderer.render(ctx);
    }

    /**
     * Called when an input key is pressed.
     * Routes keyboard events through the UI input handler.
     */
    public void onKeyPress(int key, int action) {
        // Keys are forwarded even while the overlay is hidden.
        UIController.getInstance().input().handleKey(key, action);
    }

    // ======================== Public API ========================

    /** Enables or disables all rendering. */
    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    public RenderManager getRenderManager() { return renderManager; }
}
