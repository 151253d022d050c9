/*
 * Holds text entries keyed by name and returns those whose key or content contains a query,
 * ignoring case. Each index call adds or replaces one entry, and search scans every entry in turn.
 */
package com.dalrebex.knowledge.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SearchEngine: case-insensitive substring search across the knowledge base.
 */
public class SearchEngine {
    public record SearchIndex(String key, String content, String category) {}
    public record SearchResult(String key, String content, String category, double relevance) {}

    private final Map<String, SearchIndex> index = new ConcurrentHashMap<>();

    public void index(String key, String content, String category) {
        index.put(key, new SearchIndex(key, content, category));
    }

    public List<SearchResult> search(String query) {
        List<SearchResult> results = new ArrayList<>();
        // An empty query matches every entry, since every string contains the empty string.
        // Results come in the map's unspecified iteration order.
        String lower = query.toLowerCase();
        for (SearchIndex entry : index.values()) {
            if (entry.content().toLowerCase().contains(lower) ||
                entry.key().toLowerCase().contains(lower)) {
                // Relevance is the constant 0.8 for every hit, so it cannot rank results.
                results.add(new SearchResult(entry.key(), entry.content(),
                        entry.category(), 0.8));
            }
        }
        return results;
    }
}
