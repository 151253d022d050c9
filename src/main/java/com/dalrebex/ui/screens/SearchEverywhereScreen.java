/*
 * Holds the state of a unified search: query text, enabled categories (all of them at first), case
 * and regex flags, and a result list with a selected index. buildQuery packs the current settings
 * into a SearchQuery. setResults replaces the results and moves the selection to the first one, or
 * to -1 when empty.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.search.SearchCategory;
import com.dalrebex.ui.search.SearchProvider;
import com.dalrebex.ui.search.SearchQuery;
import com.dalrebex.ui.widgets.ListWidget;
import com.dalrebex.ui.widgets.TextFieldWidget;
import com.dalrebex.ui.widgets.ToggleWidget;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Search Everywhere: unified search across all enabled search categories.
 */
public final class SearchEverywhereScreen extends AbstractScreen {

    private String query = "";
    /**
     * EnumSet.allOf means every category is enabled until one is switched off.
     */
    private final Set<SearchCategory> enabledCategories = EnumSet.allOf(SearchCategory.class);
    private boolean caseSensitive;
    private boolean regex;
    private final List<SearchProvider.SearchResult> results = new ArrayList<>();
    private int selectedIndex = -1;

    public SearchEverywhereScreen() {
        super(WindowId.SEARCH_EVERYWHERE, "Search Everywhere", 560, 460, true);
        addWidgets(
                new TextFieldWidget("search.input", "Query", 16, 16, 520, 24),
                new ToggleWidget("search.case", "Case sensitive", 16, 52, 160, 24, false),
                new ToggleWidget("search.regex", "Regex", 188, 52, 140, 24, false),
                new ListWidget("search.results", "Results", 16, 88, 520, 340)
        );
    }

    public String getQuery() { return query; }
    /**
     * Null becomes the empty string, so getQuery never returns null.
     */
    public void setQuery(String q) { this.query = q == null ? "" : q; }

    /**
     * Returns a copy, so editing it does not change the enabled set.
     */
    public Set<SearchCategory> getEnabledCategories() { return EnumSet.copyOf(enabledCategories); }

    public void setCategoryEnabled(SearchCategory category, boolean enabled) {
        // Null categories are ignored.
        if (category == null) return;
        if (enabled) enabledCategories.add(category);
        else enabledCategories.remove(category);
    }

    public boolean isCategoryEnabled(SearchCategory category) { return enabledCategories.contains(category); }

    public boolean isCaseSensitive() { return caseSensitive; }
    public void setCaseSensitive(boolean v) { this.caseSensitive = v; }

    public boolean isRegex() { return regex; }
    public void setRegex(boolean v) { this.regex = v; }

    public SearchQuery buildQuery() {
        // Copying the set keeps a built query unaffected by later category toggles.
        return new SearchQuery(query, EnumSet.copyOf(enabledCategories), caseSensitive, regex);
    }

    public List<SearchProvider.SearchResult> getResults() { return new ArrayList<>(results); }

    public void setResults(List<SearchProvider.SearchResult> r) {
        results.clear();
        if (r != null) results.addAll(r);
        // E.g. three new results select index 0; an empty or null list gives -1.
        selectedIndex = results.isEmpty() ? -1 : 0;
    }

    public int getSelectedIndex() { return selectedIndex; }
    public void setSelectedIndex(int i) {
        // Out-of-range indices clear the selection instead of clamping, e.g. 5 with three results
        // gives -1.
        if (i < 0 || i >= results.size()) selectedIndex = -1;
        else selectedIndex = i;
    }

    public SearchProvider.SearchResult getSelected() {
        // Bounds are rechecked here, so the method returns null whenever nothing valid is
        // selected.
        return (selectedIndex < 0 || selectedIndex >= results.size()) ? null : results.get(selectedIndex);
    }
}
