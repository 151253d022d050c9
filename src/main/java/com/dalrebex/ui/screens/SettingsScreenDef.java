/*
 * Defines the settings window: its id, title, 600×460 size, a search text field and a settings
 * list. A null registry is replaced by a fresh one, and the model is built over that same
 * instance, so getRegistry and getModel expose linked objects.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.settings.SettingsModel;
import com.dalrebex.ui.settings.SettingsRegistry;
import com.dalrebex.ui.widgets.ListWidget;
import com.dalrebex.ui.widgets.TextFieldWidget;

/** Settings window definition: a search field and a settings list backed by
 * {@link SettingsRegistry}. */
public final class SettingsScreenDef extends AbstractScreen {
    private final SettingsRegistry registry;
    private final SettingsModel model;

    public SettingsScreenDef(SettingsRegistry registry) {
        super(WindowId.SETTINGS, "Settings", 600, 460, true);
        // The null fallback lets the no-argument constructor work without a caller-supplied
        // registry.
        this.registry = registry == null ? new SettingsRegistry() : registry;
        // This must run after the registry is resolved, so the model never wraps null.
        this.model = new SettingsModel(this.registry);
        addWidgets(
            new TextFieldWidget("settings.search", "Search settings", 16, 16, 360, 24),
            new ListWidget("settings.list", "Settings", 16, 52, 560, 380)
        );
    }

    public SettingsScreenDef() { this(null); }

    public SettingsRegistry getRegistry() { return registry; }
    public SettingsModel getModel() { return model; }
}
