/*
 * Gives one shared entry point to a text index and an analytics store, both created on the first
 * getInstance call. search passes the query straight to the index's case-insensitive substring
 * lookup.
 */
package com.dalrebex.search;

import com.dalrebex.DalreBex;
import com.dalrebex.search.analytics.AnalyticsEngine;
import com.dalrebex.search.indexing.IndexBuilder;

import java.util.List;

public class GlobalSearchEngine {
    private static GlobalSearchEngine instance;
    private final IndexBuilder indexBuilder = new IndexBuilder();
    private final AnalyticsEngine analyticsEngine = new AnalyticsEngine();
    
    public static synchronized GlobalSearchEngine getInstance() {
        if (instance == null) instance = new GlobalSearchEngine();
        return instance;
    }
    
    public void initialize() {
        // Only logs; the index stays empty until entries are added through getIndexBuilder.
        DalreBex.LOGGER.info("Global search engine initialized");
    }
    
    public List<String> search(String query) {
        return indexBuilder.lookup(query);
    }
    
    public IndexBuilder getIndexBuilder() { return indexBuilder; }
    public AnalyticsEngine getAnalyticsEngine() { return analyticsEngine; }
}
