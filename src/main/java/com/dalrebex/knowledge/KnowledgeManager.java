/*
 * Bundles a pattern registry, a rule engine and a search engine, all created together when a
 * manager is built, and hands them out through getters. getInstance gives one shared manager,
 * created lazily on its first call.
 */
package com.dalrebex.knowledge;

import com.dalrebex.DalreBex;
import com.dalrebex.knowledge.patterns.PatternRegistry;
import com.dalrebex.knowledge.rules.RuleEngine;
import com.dalrebex.knowledge.search.SearchEngine;

public class KnowledgeManager {
    private static KnowledgeManager instance;
    private final PatternRegistry patternRegistry;
    private final RuleEngine ruleEngine;
    private final SearchEngine searchEngine;

    public KnowledgeManager() {
        this.patternRegistry = new PatternRegistry();
        this.ruleEngine = new RuleEngine();
        this.searchEngine = new SearchEngine();
    }

    /**
     * Synchronized so two threads racing on the first call cannot each create a manager.
     */
    public static synchronized KnowledgeManager getInstance() {
        if (instance == null) {
            instance = new KnowledgeManager();
        }
        return instance;
    }

    public void initialize() {
        DalreBex.LOGGER.info("Knowledge base initialized");
    }

    public PatternRegistry getPatternRegistry() { return patternRegistry; }
    public RuleEngine getRuleEngine() { return ruleEngine; }
    public SearchEngine getSearchEngine() { return searchEngine; }
}
