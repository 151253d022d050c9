/*
 * Holds a search query as an immutable value: text, category filter, and case and regex flags.
 * Null text becomes "", and a null or empty category set means every category. Categories are
 * copied into an EnumSet when the query is built and handed out only as a read-only view.
 * normalized() depends only on the case flag, not on the regex flag.
 */
package com.dalrebex.ui.search;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/** A search query: the raw text plus category filters and case/regex options. */
public final class SearchQuery {
    private final String query;
    private final Set<SearchCategory> categories;
    private final boolean caseSensitive;
    private final boolean regex;

    public SearchQuery(String query, Set<SearchCategory> categories, boolean caseSensitive, boolean regex) {
        this.query = query == null ? "" : query;
        // The empty check comes first because EnumSet.copyOf throws on an empty collection that is
        // not itself an EnumSet.
        this.categories = (categories == null || categories.isEmpty())
            ? EnumSet.allOf(SearchCategory.class)
            : EnumSet.copyOf(categories);
        this.caseSensitive = caseSensitive;
        this.regex = regex;
    }

    public SearchQuery(String query) {
        this(query, EnumSet.allOf(SearchCategory.class), false, false);
    }

    public String query() { return query; }
    /**
     * This is a read-only view over the internal set, so callers cannot change the filter.
     */
    public Set<SearchCategory> categories() { return Collections.unmodifiableSet(categories); }
    public boolean caseSensitive() { return caseSensitive; }
    public boolean regex() { return regex; }

    public boolean matchesCategory(SearchCategory category) {
        return categories.contains(category);
    }

    /** Query text, lower-cased unless the query is case-sensitive. */
    public String normalized() {
        // Locale.ROOT keeps lower-casing the same whatever the default locale is.
        return caseSensitive ? query : query.toLowerCase(Locale.ROOT);
    }
}
