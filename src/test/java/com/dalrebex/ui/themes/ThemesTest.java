package com.dalrebex.ui.themes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrebex.ui.api.ThemeId;

import org.junit.jupiter.api.Test;

/** The theme registry and the theme manager it keeps in step (ui/themes, which no start reaches). */
class ThemesTest {

    @Test
    void theManagerFollowsTheActiveThemeAndTheCustomAccent() {
        ThemeRegistry registry = new ThemeRegistry();
        registry.setActive(ThemeId.HIGH_CONTRAST);
        // Setting the active theme on the registry must reach its manager, as the lower-case id.
        assertEquals("high_contrast", registry.manager().activeId());

        registry.setActive(ThemeId.CUSTOM);
        // The accent is set after CUSTOM is active and must show in the manager's active theme.
        registry.applyCustomAccent(0xFF00AA55);
        assertEquals(0xFF00AA55, registry.manager().active().accent());
    }
}
