/*
 * Runs one frame of the overlay pipeline. Each registered overlay that is enabled both on itself
 * and in settings contributes draw commands, which are looked up in the cache by type name and
 * version hint and rebuilt on a miss. The commands are then distance-culled against the camera and
 * gathered into a RenderFrame. Profiler timing wraps the whole frame and each overlay, and
 * diagnostics record counts and frame time afterward. The frame then goes to the bound backend if
 * it is available. A single lazily created instance holds the overlay list, OverlayManager,
 * settings, cache, profiler and diagnostics, so every caller shares them.
 */
package com.dalrebex.render.manager;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.IRenderManager;
import com.dalrebex.render.api.IRenderOverlay;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderBackend;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderFrame;
import com.dalrebex.render.cache.RenderCache;
import com.dalrebex.render.diagnostics.RenderDiagnostics;
import com.dalrebex.render.profiler.RenderProfiler;
import com.dalrebex.render.settings.RenderSettings;
import com.dalrebex.render.util.RenderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RenderManager — orchestrates the overlay render pipeline.
 *
 * - Collects DrawCommands from registered IRenderOverlay instances
 * - Integrates with RenderCache for overlay-level caching
 * - Applies culling from settings
 * - Measures per-overlay frame timing via RenderProfiler
 * - Feeds RenderDiagnostics with frame stats
 * - Submits the resulting RenderFrame to the bound backend
 */
public class RenderManager implements IRenderManager {

    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully
     * constructed manager.
     */
    private static volatile RenderManager instance;

    /**
     * A copy-on-write list, so buildFrame iterates a snapshot even if overlays are registered or
     * removed during the frame.
     */
    private final List<IRenderOverlay> overlays;
    private final OverlayManager overlayManager;
    private final RenderSettings settings;
    private final RenderCache cache;
    private final RenderProfiler profiler;
    private final RenderDiagnostics diagnostics;
    /**
     * Declared volatile so a backend set from another thread is seen by buildFrame.
     */
    private volatile RenderBackend backend;

    private RenderManager() {
        this.overlays = new CopyOnWriteArrayList<>();
        this.overlayManager = new OverlayManager();
        this.settings = new RenderSettings();
        this.cache = new RenderCache();
        this.profiler = new RenderProfiler();
        this.diagnostics = new RenderDiagnostics();
        // Sync profiler budget to settings
        profiler.setBudgetMs((long) settings.frameBudgetMs());
    }

    /**
     * The unlocked check avoids synchronising once the manager exists; the locked check stops two
     * racing threads from each creating one.
     */
    public static RenderManager getInstance() {
        if (instance == null) {
            synchronized (RenderManager.class) {
                if (instance == null) {
                    instance = new RenderManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void registerOverlay(IRenderOverlay overlay) {
        // Null is ignored. The overlay goes into both the ordered list and OverlayManager's
        // per-type map, so unregisterOverlay removes it from both.
        if (overlay == null) return;
        overlays.add(overlay);
        overlayManager.register(overlay);
    }

    @Override
    public void unregisterOverlay(IRenderOverlay overlay) {
        // List.remove drops only the first equal entry, so an overlay registered twice is still
        // present once afterward.
        overlays.remove(overlay);
        overlayManager.unregister(overlay);
    }

    @Override
    public void setBackend(RenderBackend backend) {
        this.backend = backend;
    }

    public RenderBackend backend() {
        return backend;
    }

    @Override
    public List<IRenderOverlay> overlays() {
        return List.copyOf(overlays);
    }

    @Override
    public RenderSettings settings() {
        return settings;
    }

    public OverlayManager overlayManager() {
        return overlayManager;
    }

    public RenderCache cache() {
        return cache;
    }

    public RenderProfiler profiler() {
        return profiler;
    }

    public RenderDiagnostics diagnostics() {
        return diagnostics;
    }

    @Override
    public void setOverlayEnabled(OverlayType type, boolean enabled) {
        // Enabled state is kept in three places. buildFrame reads only the overlay's own flag and
        // the settings flag; the OverlayManager copy is not consulted there.
        settings.setOverlayEnabled(type, enabled);
        overlayManager.setEnabled(type, enabled);
        for (IRenderOverlay overlay : overlays) {
            if (overlay.type() == type) {
                overlay.setEnabled(enabled);
            }
        }
    }

    @Override
    public RenderFrame buildFrame(RenderContext context) {
        profiler.beginFrame();
        // The budget is re-read every frame so settings changes take effect on the next frame; the
        // long cast drops any fractional part.
        profiler.setBudgetMs((long) settings.frameBudgetMs());

        List<DrawCommand> commands = new ArrayList<>();
        int overlaysActive = 0;
        int cacheHits = 0;
        int cacheMisses = 0;

        double cull = settings.cullDistance();

        for (IRenderOverlay overlay : overlays) {
            // An overlay runs only when both its own flag and the settings flag are on, and only
            // such overlays count toward overlaysActive.
            if (!overlay.isEnabled() || !settings.isOverlayEnabled(overlay.type())) continue;
            overlaysActive++;

            // The cache key is the type name paired with the overlay's version hint, so overlays
            // of the same type share a key.
            String id = overlay.type().name();
            long version = overlay.versionHint(context);

            profiler.begin(id);
            List<DrawCommand> built = cache.get(id, version);
            // A null lookup counts as a miss: the overlay rebuilds its commands, and the result is
            // stored under the same key and version.
            if (built == null) {
                built = overlay.buildCommands(context);
                cache.put(id, version, built);
                cacheMisses++;
            } else {
                cacheHits++;
            }

            // Culling runs after the cache step, so the stored list stays unculled and is filtered
            // again against the current camera each frame.
            for (DrawCommand c : built) {
                if (RenderUtil.isWithinCull(c, context.camera(), cull)) {
                    commands.add(c);
                }
            }
            // This overlay's timing covers the cache lookup, any rebuild and the culling.
            profiler.end(id);
        }

        // The frame timing ends before diagnostics and backend submission, so lastFrameTimeMs
        // excludes backend work.
        profiler.endFrame();

        RenderFrame frame = new RenderFrame(context.tick(), context.camera(), context.mode(), commands);

        // Diagnostics
        diagnostics.recordFrame(frame, overlaysActive, cacheHits, cacheMisses);
        diagnostics.recordFrameTime(profiler.lastFrameTimeMs());

        // Submit to bound backend
        if (backend != null && backend.isAvailable()) {
            // Submission is skipped when no backend is bound or it reports itself unavailable; the
            // frame is returned either way.
            backend.beginFrame(context);
            backend.submit(frame);
            backend.endFrame();
        }

        return frame;
    }
}
