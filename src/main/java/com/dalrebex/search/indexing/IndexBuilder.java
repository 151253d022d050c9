/*
 * Maps keys to text entries and finds those whose key or content contains a query, ignoring case.
 */
package com.dalrebex.search.indexing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IndexBuilder {
    public record IndexEntry(String key, String content, String category) {}
    
    private final Map<String, IndexEntry> index = new ConcurrentHashMap<>();
    
    public void add(String key, String content, String category) {
        // Adding an existing key replaces its entry.
        index.put(key, new IndexEntry(key, content, category));
    }
    
    /**
     * Results come in map iteration order, not insertion order, and an empty query matches every
     * entry. Example: "Rep" finds key "replay-1".
     */
    public List<String> lookup(String query) {
        List<String> results = new ArrayList<>();
        String lower = query.toLowerCase();
        for (IndexEntry entry : index.values()) {
            if (entry.content().toLowerCase().contains(lower) || entry.key().toLowerCase().contains(lower)) {
                results.add(entry.key());
            }
        }
        return results;
    }
    
    public void clear() { index.clear(); }
    public int size() { return index.size(); }
}
