/*
 * Fixed set of theme identifiers that UIManager.setActiveTheme passes to the theme registry.
 */
package com.dalrebex.ui.api;

public enum ThemeId {
    DARK,
    LIGHT,
    HIGH_CONTRAST,
    AMOLED,
    CUSTOM
}
