/*
 * Read-side helpers for a settings screen over one SettingsRegistry: category listing, change
 * counting and search all delegate to or scan the registry on each call, so results reflect its
 * current values.
 */
package com.dalrebex.ui.settings;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Light model facade over {@link SettingsRegistry}. */
public final class SettingsModel {

    private final SettingsRegistry registry;

    public SettingsModel(SettingsRegistry registry) {
        // A null registry gives this model an empty one of its own.
        this.registry = registry == null ? new SettingsRegistry() : registry;
    }

    public SettingsRegistry registry() { return registry; }

    public List<SettingEntry<?>> entriesFor(SettingsCategory category) {
        return registry.byCategory(category);
    }

    public List<SettingsCategory> usedCategories() {
        // Each category appears once, in the order its first entry was registered.
        Set<SettingsCategory> set = new LinkedHashSet<>();
        for (SettingEntry<?> e : registry.all()) set.add(e.category());
        return new ArrayList<>(set);
    }

    public int changedCount() {
        int n = 0;
        for (SettingEntry<?> e : registry.all()) if (!e.isDefault()) n++;
        return n;
    }

    public boolean isDirty() { return changedCount() > 0; }

    public List<SettingEntry<?>> query(String text) {
        return registry.search(text);
    }
}
