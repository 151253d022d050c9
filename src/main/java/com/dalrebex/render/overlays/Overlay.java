/*
 * Abstract base for the overlays in this package. It fixes each overlay's type and render layer at
 * construction and holds a mutable on/off flag, leaving only command building to subclasses.
 * Callers read the type, layer and flag through the IRenderOverlay methods and call buildCommands
 * with a RenderContext.
 */
package com.dalrebex.render.overlays;

import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.IRenderOverlay;
import com.dalrebex.render.api.OverlayType;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;

import java.util.List;

/**
 * Base abstract class for all render overlays.
 * Handles enabled/disabled state and provides a template for building commands.
 */
public abstract class Overlay implements IRenderOverlay {

    protected final OverlayType type;
    protected final RenderLayerType layer;
    /**
     * This is the only mutable state in the base. It is a plain field changed through setEnabled,
     * with no synchronization.
     */
    protected boolean enabled;

    protected Overlay(OverlayType type, RenderLayerType layer, boolean enabled) {
        this.type = type;
        this.layer = layer;
        this.enabled = enabled;
    }

    @Override public OverlayType type() { return type; }
    @Override public RenderLayerType layer() { return layer; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * Each subclass returns the draw commands for one frame from the given context.
     */
    @Override
    public abstract List<DrawCommand> buildCommands(RenderContext ctx);
}
