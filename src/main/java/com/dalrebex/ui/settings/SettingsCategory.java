/*
 * Fixed set of categories that group settings; SettingEntry assigns GENERAL when given none.
 */
package com.dalrebex.ui.settings;

/** Settings screen categories. */
public enum SettingsCategory {
    GENERAL,
    APPEARANCE,
    THEMES,
    ACCESSIBILITY,
    RECORDER,
    ANALYSIS,
    RENDERING,
    REPLAY,
    PERFORMANCE,
    STORAGE,
    EXPORT,
    AI,
    KEYBOARD,
    MOUSE,
    EXPERIMENTAL
}
