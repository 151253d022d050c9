package com.dalrebex.ui.search;

import java.util.List;
import java.util.Set;

/** A single source of search results, keyed by an id so providers can be
 * registered and unregistered independently. */
public interface SearchProvider {
    /** Id used as the registry key. */
    String id();
    /** Categories this provider can search. */
    Set<SearchCategory> supportedCategories();
    /** Run a search for the given query. */
    List<SearchResult> search(SearchQuery query);

    /** A single search hit. */
    record SearchResult(
        SearchCategory category,
        String title,
        String detail,
        String target) {
        /**
         * Null fields become BLOCKS or "", so consumers of a result need no null checks.
         */
        public SearchResult {
            category = category == null ? SearchCategory.BLOCKS : category;
            title = title == null ? "" : title;
            detail = detail == null ? "" : detail;
            target = target == null ? "" : target;
        }
    }
}
