package com.dalrebex.ui.settings;

import java.util.Objects;
import java.util.function.Predicate;

/**
 * One configurable setting: a key, a category, a (mutable) current value, a
 * default value, a description and an optional validator. Generic over the
 * value type so callers get proper types back without casts.
 */
public final class SettingEntry<T> {

    private final String key;
    private final SettingsCategory category;
    private final T defaultValue;
    private final String description;
    private final Predicate<T> validator;

    private T current;

    /**
     * A blank key throws. A null category becomes GENERAL, a null description becomes empty, and a
     * null validator accepts every value, null included.
     */
    public SettingEntry(String key, SettingsCategory category, T defaultValue,
                        String description, Predicate<T> validator) {
        if (key == null || key.isBlank()) throw new IllegalArgumentException("Setting key must not be blank");
        this.key = key;
        this.category = category == null ? SettingsCategory.GENERAL : category;
        this.defaultValue = defaultValue;
        this.current = defaultValue;
        this.description = description == null ? "" : description;
        this.validator = validator;
    }

    public SettingEntry(String key, SettingsCategory category, T defaultValue, String description) {
        this(key, category, defaultValue, description, null);
    }

    public SettingEntry(String key, SettingsCategory category, T defaultValue) {
        this(key, category, defaultValue, "", null);
    }

    public String key() { return key; }

    public SettingsCategory category() { return category; }

    public T defaultValue() { return defaultValue; }

    public T get() { return current; }

    public String description() { return description; }

    public boolean isValid(T value) {
        return validator == null || validator.test(value);
    }

    /** Sets the value if valid; returns whether it was accepted. */
    public boolean set(T value) {
        // A rejected value leaves the current value untouched.
        if (!isValid(value)) return false;
        this.current = value;
        return true;
    }

    /**
     * Restores the default without consulting the validator.
     */
    public void reset() { this.current = defaultValue; }

    /**
     * Null-safe equality: a null current value counts as default only when the default is null
     * too.
     */
    public boolean isDefault() {
        return Objects.equals(current, defaultValue);
    }

    @Override
    public String toString() {
        return key + " = " + current + " (" + category + ")";
    }
}
