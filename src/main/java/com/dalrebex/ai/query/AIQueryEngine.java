/*
 * Answers each query with a placeholder result at confidence 0.5 and caches it per query text and
 * tick, so asking again returns the same record until clearCache.
 */
package com.dalrebex.ai.query;

import com.dalrebex.DalreBex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AI query engine.
 */
public class AIQueryEngine {
    
    public record QueryResult(String query, String answer, double confidence, long tick) {}
    
    private final Map<String, QueryResult> queryCache = new ConcurrentHashMap<>();

    public QueryResult ask(String query, long tick) {
        // The key joins query and tick, for example "power@120", so the same text at another tick
        // gets its own cache entry.
        String key = query + "@" + tick;
        if (queryCache.containsKey(key)) return queryCache.get(key);
        
        QueryResult result = new QueryResult(query, "Analysis pending for: " + query, 0.5, tick);
        queryCache.put(key, result);
        
        DalreBex.LOGGER.debug("AI query: {}", query);
        return result;
    }

    public void clearCache() { queryCache.clear(); }
}
