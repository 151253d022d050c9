/*
 * Lists the eight categories a search can cover and parses names case-insensitively, falling back
 * to BLOCKS.
 */
package com.dalrebex.ui.search;

import java.util.Locale;

/** Categories a search provider can cover. */
public enum SearchCategory {
    BLOCKS, COORDINATES, UUIDS, EVENTS, MACHINES, NODES, DEPENDENCIES, REPORTS;

    public static SearchCategory fromName(String name) {
        // A null name returns BLOCKS, the same as an unknown name.
        if (name == null) return BLOCKS;
        try {
            // Upper-casing with Locale.ROOT makes "events" map to EVENTS regardless of the default
            // locale.
            return SearchCategory.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return BLOCKS;
        }
    }
}
