package com.dalrebex.render;

import com.dalrebex.DalreBex;
import com.dalrebex.performance.PerformanceManager;
import com.dalrebex.recorder.RecorderService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Renders HUD overlay elements on the screen.
 *
 * <p>Rendering is skipped when the frame budget is exceeded, and the
 * number of lines is limited by the configured maximum.</p>
 */
public class HUDOverlayRenderer {

    private final RenderManager renderManager;
    private final PerformanceManager perfManager;
    private int hudLinesDrawn = 0;

    /**
     * Creates a HUD renderer bound to the given render manager.
     */
    public HUDOverlayRenderer(RenderManager renderManager) {
        this.renderManager = renderManager;
        this.perfManager = PerformanceManager.getInstance();
    }

    /**
     * Renders HUD elements for the current frame.
     *
     * @param graphics The graphics context for 2D rendering
     */
    public void render(GuiGraphicsExtractor graphics) {
        // This must run before withinBudget(), which measures elapsed time from the timestamp set
        // here.
        renderManager.onFrameStart();

        if (!renderManager.withinBudget()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }

        // The early returns above skip this reset, so hudLinesDrawn keeps the previous frame's
        // count.
        hudLinesDrawn = 0;
        // Lines start 2 pixels from the top and are 10 pixels apart.
        int y = 2;
        // The config setter keeps this at 5 or more.
        int maxLines = renderManager.config().maxHudLines();

        // Performance overlay
        if (renderManager.overlays().isEnabled("performance_overlay")) {
            if (hudLinesDrawn < maxLines) {
                String stats = renderManager.generateRenderStats();
                this.drawText(graphics, stats, 2, y);
                y += 10;
                hudLinesDrawn++;
            }
            // Performance dashboard summary
            if (hudLinesDrawn < maxLines) {
                String dashboard = perfManager.generateDashboard();
                // Only the dashboard's second line is shown. A dashboard with fewer than two lines
                // draws nothing and uses no line slot.
                String[] lines = dashboard.split("\n");
                if (lines.length > 1) {
                    drawText(graphics, lines[1], 2, y);
                    y += 10;
                    hudLinesDrawn++;
                }
            }
        }

        // Recorder status
        if (renderManager.overlays().isEnabled("debug_text")) {
            RecorderService recorder = DalreBex.getRecorderService();
            // No recorder service means no status line; the slot is left for later sections.
            if (recorder != null && hudLinesDrawn < maxLines) {
                String status = recorder.isRecording() ? "REC" : "IDLE";
                drawText(graphics, "Recorder: " + status, 2, y);
                y += 10;
                hudLinesDrawn++;
            }
        }

        // Event indicators
        if (renderManager.overlays().isEnabled("event_indicators")) {
            RecorderService recorder = DalreBex.getRecorderService();
            if (recorder != null && recorder.isRecording() && hudLinesDrawn < maxLines) {
                // A missing timeline shows as 0 events.
                int count = recorder.getTimeline() != null
                        ? recorder.getTimeline().getEventCount() : 0;
                drawText(graphics, "Events: " + count, 2, y);
                y += 10;
                hudLinesDrawn++;
            }
        }
    }

    // ======================== Private Drawing Methods ========================

    private void drawText(GuiGraphicsExtractor graphics, String text, int x, int y) {
        Minecraft mc = Minecraft.getInstance();
        // The text colour is opaque white.
        graphics.text(mc.font, text, x, y, 0xFFFFFFFF, false);
    }

    /** Returns the number of HUD lines drawn in the last frame. */
    public int hudLinesDrawn() { return hudLinesDrawn; }
}
