package com.dalrebex.ui.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Registry of {@link SearchProvider}s, keyed by provider id in registration order. */
public final class SearchRegistry {
    /**
     * Insertion order is kept; registering an id again replaces its provider but keeps the
     * original position.
     */
    private final Map<String, SearchProvider> providers = new LinkedHashMap<>();

    public void register(SearchProvider provider) {
        // Null providers are ignored.
        if (provider != null) providers.put(provider.id(), provider);
    }

    public void unregister(String id) {
        providers.remove(id);
    }

    public SearchProvider get(String id) {
        return providers.get(id);
    }

    public Collection<SearchProvider> all() {
        // Snapshot copy, so callers may register or unregister while iterating it.
        return new ArrayList<>(providers.values());
    }

    /** Providers whose supported categories intersect the query's. */
    public List<SearchProvider> forQuery(SearchQuery query) {
        List<SearchProvider> out = new ArrayList<>();
        for (SearchProvider p : providers.values()) {
            // A provider is added at most once, even when several of its categories match.
            for (SearchCategory c : query.categories()) {
                if (p.supportedCategories().contains(c)) {
                    out.add(p);
                    break;
                }
            }
        }
        return out;
    }

    /** Run a query against every matching provider and concatenate results. */
    public List<SearchProvider.SearchResult> search(SearchQuery query) {
        List<SearchProvider.SearchResult> results = new ArrayList<>();
        // Results come out grouped by provider, in registration order.
        for (SearchProvider p : forQuery(query)) {
            try {
                // A provider that returns null also fails here and is skipped by the catch.
                results.addAll(p.search(query));
            } catch (RuntimeException ignored) {
                // A failing provider is skipped so the rest of the search still runs.
            }
        }
        return results;
    }

    /** All categories any registered provider covers. */
    public Set<SearchCategory> coveredCategories() {
        // A new set is built on each call, so callers may modify it.
        Set<SearchCategory> set = EnumSet.noneOf(SearchCategory.class);
        for (SearchProvider p : providers.values()) set.addAll(p.supportedCategories());
        return set;
    }
}
