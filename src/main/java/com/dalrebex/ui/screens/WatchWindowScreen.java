/*
 * Defines the 480×380 watch window with an input field, add and remove buttons and a list. It
 * keeps an ordered in-memory list of watch entries. add ignores null, and every index-based method
 * does nothing for an index outside the list. getEntries hands out a copy of the list, so callers
 * change entries only through these methods.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.widgets.ButtonWidget;
import com.dalrebex.ui.widgets.ListWidget;
import com.dalrebex.ui.widgets.TextFieldWidget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/** Watch window: watched expressions or block positions with their last values. */
public final class WatchWindowScreen extends AbstractScreen {
    private final List<WatchEntry> entries = new ArrayList<>();

    public WatchWindowScreen() {
        super(WindowId.WATCH_WINDOW, "Watch Window", 480, 380, true);
        addWidgets(
            new TextFieldWidget("watch.input", "Expression or x,y,z", 16, 16, 360, 24),
            new ButtonWidget("watch.add", "Add", 388, 16, 80, 24, "watch:add"),
            new ButtonWidget("watch.remove", "Remove", 16, 52, 120, 24, "watch:remove"),
            new ListWidget("watch.list", "Watches", 16, 88, 440, 270)
        );
    }

    /** A single watched entry: an expression label, a block position and the last known value. */
    public record WatchEntry(String expression, BlockPos position, String lastValue) {
        /**
         * A new watch starts with an empty last value until updateValue fills it in.
         */
        public WatchEntry(String expression, BlockPos position) {
            this(expression, position, "");
        }
    }

    /**
     * The returned list is a separate ArrayList, so adding to or removing from it leaves this
     * screen's entries unchanged.
     */
    public List<WatchEntry> getEntries() { return new ArrayList<>(entries); }

    public void add(WatchEntry entry) {
        if (entry != null) entries.add(entry);
    }

    public void remove(int index) {
        // An out-of-range index, including -1, is silently ignored.
        if (index >= 0 && index < entries.size()) entries.remove(index);
    }

    public void updateValue(int index, String value) {
        if (index >= 0 && index < entries.size()) {
            WatchEntry e = entries.get(index);
            // Records are immutable, so a new entry replaces the old one at the same index while
            // keeping its expression and position.
            entries.set(index, new WatchEntry(e.expression(), e.position(), value));
        }
    }

    public void clear() { entries.clear(); }
}
