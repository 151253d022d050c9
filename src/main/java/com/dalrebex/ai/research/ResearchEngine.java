/*
 * Returns a fixed local result at confidence 0.3 and caches it by query text. The web path gives a
 * zero-confidence refusal while its flag is off, and otherwise falls through to the same local
 * research.
 */
package com.dalrebex.ai.research;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Research engine scaffold.
 * Web search is disabled by default.
 */
public class ResearchEngine {
    
    public record ResearchResult(String query, String summary, double confidence, long timestamp) {}
    
    private final Map<String, ResearchResult> cache = new ConcurrentHashMap<>();
    /**
     * Starts false, so researchWithWeb refuses until setWebSearchEnabled(true) is called.
     */
    private boolean webSearchEnabled = false;

    /**
     * Research a topic. Local-only by default.
     */
    public ResearchResult research(String query) {
        // A cached result keeps the timestamp from the first call for that query.
        if (cache.containsKey(query)) return cache.get(query);
        
        ResearchResult result = new ResearchResult(query, "Local analysis only", 0.3, System.currentTimeMillis());
        cache.put(query, result);
        return result;
    }

    /**
     * Research with optional web search (disabled by default).
     */
    public ResearchResult researchWithWeb(String query) {
        if (!webSearchEnabled) {
            // This refusal is not cached, so a call made after enabling still reaches research.
            return new ResearchResult(query, "Web search disabled", 0.0, System.currentTimeMillis());
        }
        return research(query);
    }

    public void setWebSearchEnabled(boolean enabled) { webSearchEnabled = enabled; }
    public boolean isWebSearchEnabled() { return webSearchEnabled; }
    public void clearCache() { cache.clear(); }
}
