package com.dalrebex.render.cache;

import com.dalrebex.performance.cache.Cache;
import com.dalrebex.performance.cache.CachePolicy;
import com.dalrebex.render.api.DrawCommand;

import java.util.List;

/**
 * Draw commands built per overlay, kept while the overlay's version hint is unchanged.
 * Backed by {@link Cache}.
 */
public class RenderCache {
    private record Built(long version, List<DrawCommand> commands) {}

    private final Cache<String, Built> cache = new Cache<>("render", CachePolicy.unbounded());

    /** The commands built for this overlay at this version, or null on a miss. */
    public List<DrawCommand> get(String overlayId, long version) {
        Built built = cache.get(overlayId);
        return built != null && built.version() == version ? built.commands() : null;
    }

    public void put(String overlayId, long version, List<DrawCommand> commands) {
        cache.put(overlayId, new Built(version, commands));
    }
}
