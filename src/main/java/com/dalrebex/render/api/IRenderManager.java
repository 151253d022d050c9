package com.dalrebex.render.api;

import com.dalrebex.render.settings.RenderSettings;

import java.util.List;

/**
 * Central coordinator of the rendering pipeline. Holds the overlay registry, the active
 * backend and the settings; produces a {@link RenderFrame} from a {@link RenderContext}.
 */
public interface IRenderManager {

    void registerOverlay(IRenderOverlay overlay);

    void unregisterOverlay(IRenderOverlay overlay);

    void setBackend(RenderBackend backend);

    /**
     * Produces one frame per context; its tick, camera and mode come from ctx.
     */
    RenderFrame buildFrame(RenderContext ctx);

    List<IRenderOverlay> overlays();

    RenderSettings settings();

    /**
     * Works on a whole category, unlike register and unregister, which take single overlays.
     */
    void setOverlayEnabled(OverlayType type, boolean enabled);
}
