/*
 * Stores settings in a map keyed by setting key, keeping registration order, and serves lookups,
 * typed reads, validated writes, resets, category filtering and text search over it. Listing
 * methods return new lists, so callers may change them without touching the registry, while the
 * entries inside are the live objects.
 */
package com.dalrebex.ui.settings;

import com.dalrebex.ui.api.ISettingsProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/** Holds all settings entries by key, in registration order. */
public final class SettingsRegistry implements ISettingsProvider {

    private final Map<String, SettingEntry<?>> entries = new LinkedHashMap<>();

    /** Registers an entry (replacing any previous one with the same key). */
    public <T> void register(SettingEntry<T> entry) {
        // Putting an existing key replaces the entry but keeps the key's first position, since
        // LinkedHashMap order is set on first insertion.
        if (entry != null) entries.put(entry.key(), entry);
    }

    @Override
    public Optional<SettingEntry<?>> getSetting(String key) {
        return Optional.ofNullable(entries.get(key));
    }

    @Override
    public <T> Optional<T> getValue(String key, Class<T> type) {
        SettingEntry<?> e = entries.get(key);
        if (e == null || type == null) return Optional.empty();
        // A null current value or a wrong type gives empty, and primitive classes such as
        // int.class never match, so callers pass Integer.class.
        if (type.isInstance(e.get())) return Optional.of(type.cast(e.get()));
        return Optional.empty();
    }

    @SuppressWarnings("unchecked")
    public <T> boolean setValue(String key, T value) {
        SettingEntry<T> e = (SettingEntry<T>) entries.get(key);
        if (e == null) return false;
        // False for an unknown key or for a value the entry's validator rejects.
        return e.set(value);
    }

    @Override
    public boolean isSet(String key) {
        // True whenever the key is registered, whatever its value.
        return entries.containsKey(key);
    }

    public void reset(String key) {
        SettingEntry<?> e = entries.get(key);
        if (e != null) e.reset();
    }

    public void resetCategory(SettingsCategory category) {
        // A null category matches nothing, because entries never hold a null category.
        for (SettingEntry<?> e : entries.values()) {
            if (e.category() == category) e.reset();
        }
    }

    public void resetAll() {
        for (SettingEntry<?> e : entries.values()) e.reset();
    }

    public Collection<SettingEntry<?>> all() {
        return new ArrayList<>(entries.values());
    }

    public List<SettingEntry<?>> byCategory(SettingsCategory category) {
        List<SettingEntry<?>> out = new ArrayList<>();
        for (SettingEntry<?> e : entries.values()) {
            if (e.category() == category) out.add(e);
        }
        return out;
    }

    public List<SettingEntry<?>> search(String query) {
        if (query == null || query.isBlank()) return new ArrayList<>(entries.values());
        // Case-insensitive substring match on key or description using Locale.ROOT, so "vol" finds
        // a key "audio.Volume"; null or blank returns every entry.
        String q = query.toLowerCase(Locale.ROOT);
        List<SettingEntry<?>> out = new ArrayList<>();
        for (SettingEntry<?> e : entries.values()) {
            if (e.key().toLowerCase(Locale.ROOT).contains(q)
                    || e.description().toLowerCase(Locale.ROOT).contains(q)) {
                out.add(e);
            }
        }
        return out;
    }

    public int size() {
        return entries.size();
    }

    /** Captures a snapshot of all current values (key → value). */
    public Map<String, Object> snapshot() {
        Map<String, Object> snap = new LinkedHashMap<>();
        for (SettingEntry<?> e : entries.values()) snap.put(e.key(), e.get());
        return snap;
    }
}
