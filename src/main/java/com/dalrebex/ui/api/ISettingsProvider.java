/*
 * Read-only lookup of settings by key, returning the entry, a typed value, or whether it is set.
 */
package com.dalrebex.ui.api;

import com.dalrebex.ui.settings.SettingEntry;

import java.util.Optional;

/**
 * Read access to the settings registry.
 */
public interface ISettingsProvider {

    Optional<SettingEntry<?>> getSetting(String key);

    <T> Optional<T> getValue(String key, Class<T> type);

    boolean isSet(String key);
}
