package com.dalrebex.render.api;

import java.util.List;

/**
 * A self-contained renderer: given a {@link RenderContext}, produce draw commands.
 */
public interface IRenderOverlay {

    OverlayType type();

    RenderLayerType layer();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    /** Build the commands for the current frame. */
    List<DrawCommand> buildCommands(RenderContext ctx);

    /**
     * Cheap token used to decide whether cached commands are stale. Defaults to
     * {@code ctx.tick()}; overlays can override it.
     */
    default long versionHint(RenderContext ctx) {
        return ctx.tick();
    }
}
