package com.dalrebex.render.api;

import java.util.List;

/**
 * Abstraction over the actual drawing API. A backend turns {@link RenderFrame}s into pixels.
 */
public interface RenderBackend {

    /** @return true if the backend can be used right now. */
    boolean isAvailable();

    /** Called once per frame, before any frame submission. */
    void beginFrame(RenderContext ctx);

    /** Submit one built frame. */
    void submit(RenderFrame frame);

    /** Flush / finalize the frame. */
    void endFrame();

    /**
     * Convenience: submit many frames within a single begin/end pair. Begins without a context.
     */
    default void flush(List<RenderFrame> frames) {
        // No context exists here, so any beginFrame reached through flush must accept null.
        beginFrame(null);
        // Frames are submitted in list order within one begin/end pair.
        for (RenderFrame frame : frames) {
            submit(frame);
        }
        endFrame();
    }
}
