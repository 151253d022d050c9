package com.dalrebex.render.api;

import com.dalrebex.render.util.CameraInfo;

import java.util.List;

/** A fully-built frame: an ordered list of commands ready to hand to a backend. */
public record RenderFrame(long tick, CameraInfo camera, PerformanceMode mode,
                          List<DrawCommand> commands) {

    /** Total number of commands, regardless of layer. */
    public int commandCount() {
        // Fails if the frame was built with a null list.
        return commands.size();
    }
}
