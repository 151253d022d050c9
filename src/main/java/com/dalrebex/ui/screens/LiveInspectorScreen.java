/*
 * Holds an inspector model, an auto-follow flag and a bounded history of distinct string entries,
 * and adds a follow toggle plus Refresh and Pin buttons to the window.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.inspector.InspectorModel;
import com.dalrebex.ui.widgets.ButtonWidget;
import com.dalrebex.ui.widgets.ToggleWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The Live Inspector: a window showing the current {@link InspectorModel}.
 */
public final class LiveInspectorScreen extends AbstractScreen {

    private final InspectorModel model;
    private boolean autoFollow;
    private final List<String> history = new ArrayList<>();

    public LiveInspectorScreen(InspectorModel model) {
        super(WindowId.LIVE_INSPECTOR, "Live Inspector", 440, 520, true);
        // A null model is swapped for a new empty one, so getModel never returns null.
        this.model = model == null ? new InspectorModel() : model;
        this.autoFollow = true;
        addWidgets(
                new ToggleWidget("insp.follow", "Follow selection", 16, 16, 180, 24, true),
                new ButtonWidget("insp.refresh", "Refresh", 16, 50, 120, 24, "inspector:refresh"),
                new ButtonWidget("insp.pin", "Pin", 150, 50, 120, 24, "inspector:pin")
        );
    }

    public LiveInspectorScreen() { this(null); }

    public InspectorModel getModel() { return model; }
    public boolean isAutoFollow() { return autoFollow; }
    public void setAutoFollow(boolean v) { this.autoFollow = v; }
    /**
     * Returns a copy, so callers cannot change the stored history through it.
     */
    public List<String> getHistory() { return new ArrayList<>(history); }
    public void pushHistory(String entry) {
        // Null and already-present entries are ignored; after adding, anything over 50 drops the
        // oldest entry at index 0, so the list stays at 50 or fewer.
        if (entry == null) return;
        if (!history.contains(entry)) history.add(entry);
        if (history.size() > 50) history.remove(0);
    }
}
