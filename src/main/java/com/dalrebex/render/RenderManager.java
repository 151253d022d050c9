package com.dalrebex.render;

import com.dalrebex.performance.PerformanceManager;
import com.dalrebex.render.overlay.OverlayManager;
import com.dalrebex.render.selection.SelectionManager;

/**
 * Central rendering manager coordinating all overlay operations.
 *
 * <p>Holds the render configuration, overlay and selection state, and tracks
 * the average frame time used for the frame budget check.</p>
 */
public class RenderManager {

    /**
     * Created lazily on first use. getInstance is synchronized so only one instance is ever built.
     */
    private static RenderManager instance;

    private final RenderConfig config;
    private final OverlayManager overlayManager;
    private final SelectionManager selectionManager;
    private final PerformanceManager perfManager;

    /** Timestamp of last frame. */
    private long lastFrameTime = System.nanoTime();

    /** Number of frames seen so far. */
    private int frameCount = 0;

    /** Running average of the frame time in milliseconds. */
    private double averageFrameTimeMs = 0.0;

    private RenderManager() {
        this.config = new RenderConfig();
        this.overlayManager = new OverlayManager();
        this.selectionManager = new SelectionManager();
        this.perfManager = PerformanceManager.getInstance();
    }

    public static synchronized RenderManager getInstance() {
        if (instance == null) {
            instance = new RenderManager();
        }
        return instance;
    }

    // ======================== Frame Lifecycle ========================

    /**
     * Called at the start of each frame to update timing state.
     */
    public void onFrameStart() {
        long now = System.nanoTime();
        // The first delta runs from construction of this manager, not from a previous frame.
        long delta = now - lastFrameTime;
        lastFrameTime = now;
        // For the first 100 frames, the average is the exact mean of all deltas. After that, each
        // new delta moves it by 1/100 of the difference: with an average of 10 ms and a new 20 ms
        // frame, it becomes 10.1 ms.
        frameCount++;

        // Running average over at most the last 100 frames' weight
        averageFrameTimeMs += (delta / 1_000_000.0 - averageFrameTimeMs)
                / Math.min(frameCount, 100);
    }

    /** Returns the average frame time in milliseconds. */
    public double frameTimeMs() {
        return averageFrameTimeMs;
    }

    /** Returns the FPS derived from the average frame time. */
    public int fps() {
        // This reads 0 before any frame. The result is truncated, so 16.7 ms gives 59.
        return averageFrameTimeMs > 0 ? (int)(1000.0 / averageFrameTimeMs) : 0;
    }

    /** Returns whether the time since onFrameStart() is within the render budget. */
    public boolean withinBudget() {
        // Only time elapsed since the last onFrameStart() counts. Reaching exactly the budget
        // counts as over it.
        return (System.nanoTime() - lastFrameTime) / 1_000_000.0 < config.frameBudgetMs();
    }

    // ======================== Culling ========================

    /**
     * Determines whether a world element should be rendered.
     *
     * @param distanceToCamera Distance from camera to the rendered element
     * @return true if the element should be rendered, false otherwise
     */
    public boolean shouldRender(double distanceToCamera) {
        // World rendering disabled
        if (!config.worldRenderingEnabled())
            return false;

        // Distance culling
        if (distanceToCamera > config.cullDistance())
            return false;

        // An element exactly at the cull distance is still rendered.
        return true;
    }

    // ======================== Render State ========================

    /** Generates a summary of render statistics for the performance overlay. */
    public String generateRenderStats() {
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format(
            "Frame: %.1fms (%d FPS) | Budget: %dms | World: %b | HUD: %b",
            averageFrameTimeMs, fps(), config.frameBudgetMs(),
            config.worldRenderingEnabled(), config.hudRenderingEnabled()
        );
    }

    // ======================== Accessors ========================

    public RenderConfig config() { return config; }
    public OverlayManager overlays() { return overlayManager; }
    public SelectionManager selections() { return selectionManager; }
}
