package com.dalrebex.render;

/**
 * Configurable rendering parameters for the overlay system.
 */
public class RenderConfig {

    // ======================== Performance Settings ========================

    /** Maximum frame time budget in milliseconds. */
    public static final int DEFAULT_FRAME_BUDGET_MS = 5;

    /** Maximum camera distance for culling. */
    public static final double DEFAULT_FRUSTUM_CULL_DISTANCE = 64.0;

    /** Default maximum distance for labels. */
    public static final int DEFAULT_LABEL_MAX_DISTANCE = 32;

    // ======================== Visual Settings ========================

    /** Number of line segments for wireframe rendering. */
    public static final int DEFAULT_LINE_SEGMENTS = 32;

    /** Maximum number of overlay lines in world space. */
    public static final int MAX_WORLD_LINES = 5000;

    /** Maximum number of HUD overlay lines. */
    public static final int MAX_HUD_LINES = 20;

    // ======================== Runtime Values ========================

    private int frameBudgetMs = DEFAULT_FRAME_BUDGET_MS;
    private double cullDistance = DEFAULT_FRUSTUM_CULL_DISTANCE;
    private int labelMaxDistance = DEFAULT_LABEL_MAX_DISTANCE;
    /**
     * These start at the MAX_ constants, but the setters only enforce lower bounds, so they can be
     * raised above those constants.
     */
    private int maxHudLines = MAX_HUD_LINES;
    private int maxWorldLines = MAX_WORLD_LINES;
    private boolean worldRenderingEnabled = true;
    private boolean hudRenderingEnabled = true;

    // ======================== Accessors ========================

    public int frameBudgetMs() { return frameBudgetMs; }
    /**
     * Values below 1 ms become 1.
     */
    public void setFrameBudgetMs(int v) { this.frameBudgetMs = Math.max(1, v); }

    public double cullDistance() { return cullDistance; }
    /**
     * Values below 8.0 become 8.0.
     */
    public void setCullDistance(double v) { this.cullDistance = Math.max(8.0, v); }

    public int labelMaxDistance() { return labelMaxDistance; }
    /**
     * Values below 4 become 4.
     */
    public void setLabelMaxDistance(int v) { this.labelMaxDistance = Math.max(4, v); }

    public int maxHudLines() { return maxHudLines; }
    /**
     * Values below 5 become 5; for example, 3 is stored as 5.
     */
    public void setMaxHudLines(int v) { this.maxHudLines = Math.max(5, v); }

    public int maxWorldLines() { return maxWorldLines; }
    /**
     * Values below 100 become 100.
     */
    public void setMaxWorldLines(int v) { this.maxWorldLines = Math.max(100, v); }

    public boolean worldRenderingEnabled() { return worldRenderingEnabled; }
    public void setWorldRenderingEnabled(boolean v) { this.worldRenderingEnabled = v; }

    public boolean hudRenderingEnabled() { return hudRenderingEnabled; }
    public void setHudRenderingEnabled(boolean v) { this.hudRenderingEnabled = v; }
}
