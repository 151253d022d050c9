/*
 * Builds lists of screen-space text DrawCommands for the HUD layer from a RenderContext and draws
 * nothing itself. hud and performance read the context's profiler and diagnostics and place each
 * row through line, which stacks rows downward from a fixed top-left origin. replayIndicator
 * places its single row at a fixed position instead. A missing profiler or diagnostics gives
 * zeroed values in hud, and an empty list from performance or replayIndicator when their source is
 * absent or inactive.
 */
package com.dalrebex.render.hud;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;
import com.dalrebex.render.diagnostics.RenderDiagnostics;
import com.dalrebex.render.profiler.RenderProfiler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * HudRenderer — generates DrawCommands for the HUD layer.
 *
 * HUD commands carry screen positions in the Vec3 x/y components.
 *
 * All public methods return List<DrawCommand> — no rendering takes place here.
 */
public final class HudRenderer {

    /**
     * Origin of row 0 and the spacing between rows: line turns row index i into y = BASE_Y + i *
     * LINE, so row 2 sits at y = 28.
     */
    private static final double BASE_X = 4.0;
    private static final double BASE_Y = 8.0;
    private static final double LINE = 10.0;

    private HudRenderer() {
    }

    /** Build top-left debugger HUD lines. */
    public static List<DrawCommand> hud(RenderContext ctx) {
        List<DrawCommand> out = new ArrayList<>();
        RenderProfiler profiler = ctx.profiler();
        RenderDiagnostics diagnostics = ctx.diagnostics();

        // Each value falls back to zero when its source is null, so hud still returns its two
        // rows, filled with zeros, instead of skipping them.
        double fps = profiler == null ? 0.0 : profiler.estimatedFps();
        long frameMs = profiler == null ? 0L : profiler.lastFrameTimeMs();
        long budget = profiler == null ? 0L : profiler.budgetMs();
        int overlays = diagnostics == null ? 0 : diagnostics.lastOverlaysActive();
        double hitRate = diagnostics == null ? 0.0 : diagnostics.lastCacheHitRate();
        int commands = diagnostics == null ? 0 : diagnostics.lastCommandCount();

        // The first colour is used when the last frame fit the budget and the second when it did
        // not; for example, 12 ms against a 16 ms budget takes the first and 20 ms takes the
        // second. With no profiler both values are 0, and 0 <= 0 picks the first.
        int color = frameMs <= budget ? 0xFF00FF00 : 0xFFFFFF00;
        out.add(line(0, String.format("RSD %.0f fps | %d ms / %d ms budget", fps, frameMs, budget), color));
        // The hit rate is scaled by 100 for display, so 0.873 prints as 87%; %% writes a literal
        // percent sign.
        out.add(line(1, String.format("Overlays: %d | Commands: %d | Cache %.0f%%",
                overlays, commands, hitRate * 100.0), 0xFF00FF00));

        return out;
    }

    /** Performance-focused HUD block. */
    public static List<DrawCommand> performance(RenderContext ctx) {
        List<DrawCommand> out = new ArrayList<>();
        RenderProfiler profiler = ctx.profiler();
        // Unlike hud, this block is left out entirely when there is no profiler.
        if (profiler == null) {
            return out;
        }

        out.add(line(0, "Performance", 0xFFFF00FF));
        out.add(line(1, String.format("Frame: %d ms (budget %d ms) %s",
                profiler.lastFrameTimeMs(), profiler.budgetMs(),
                profiler.withinBudget() ? "OK" : "OVER"), 0xFFFF00FF));

        // Per-overlay timings follow the two header rows, one row per map entry in the map's
        // iteration order, so the block grows downward with the number of timed overlays.
        int row = 2;
        for (Map.Entry<String, Long> e : profiler.overlayTimingsMs().entrySet()) {
            out.add(line(row++, String.format("  %s: %d ms", e.getKey(), e.getValue()), 0xFF4488FF));
        }
        return out;
    }

    /** Replay indicator HUD line. */
    public static List<DrawCommand> replayIndicator(RenderContext ctx) {
        List<DrawCommand> out = new ArrayList<>();
        // Nothing is shown unless a replay exists and reports itself active.
        if (ctx.replay() == null || !ctx.replay().active()) {
            return out;
        }

        // Progress is scaled to a percentage, so 0.5 prints as 50%.
        String text = String.format("REPLAY @%d (%.0f%%)", ctx.replay().tick(), ctx.replay().progress() * 100.0f);
        // The y value is set here rather than through line; 208 matches row 20 in line's spacing
        // (8 + 20 * 10).
        out.add(new DrawCommand.DrawText(new Vec3(4.0, 208.0, 0.0), text, 0xFFFFFF00, 1.0f, RenderLayerType.HUD));
        return out;
    }

    /**
     * Only y depends on the row index; x stays at BASE_X, z is 0, and the scale is fixed at 1.
     */
    private static DrawCommand line(int index, String text, int color) {
        return new DrawCommand.DrawText(
                new Vec3(BASE_X, BASE_Y + (index * LINE), 0.0),
                text,
                color,
                1.0f,
                RenderLayerType.HUD
        );
    }
}
