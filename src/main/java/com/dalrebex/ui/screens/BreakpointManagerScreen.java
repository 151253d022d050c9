/*
 * Keeps an ordered, duplicate-free list of breakpoints, each a block position with a condition
 * string, managed through add, remove-by-index and clear.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.widgets.ButtonWidget;
import com.dalrebex.ui.widgets.ListWidget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/** Manage breakpoints. */
public final class BreakpointManagerScreen extends AbstractScreen {

    public record Breakpoint(BlockPos position, String condition) {
        /**
         * A position-only breakpoint gets an empty condition.
         */
        public Breakpoint(BlockPos p) { this(p, ""); }
    }

    private final List<Breakpoint> breakpoints = new ArrayList<>();

    public BreakpointManagerScreen() {
        super(WindowId.BREAKPOINT_MANAGER, "Breakpoints", 460, 360, true);
        addWidgets(
                new ButtonWidget("bp.add", "Add Breakpoint", 16, 16, 160, 24, "breakpoint:add"),
                new ButtonWidget("bp.remove", "Remove", 188, 16, 120, 24, "breakpoint:remove"),
                new ButtonWidget("bp.clear", "Clear All", 320, 16, 120, 24, "breakpoint:clear"),
                new ListWidget("bp.list", "Breakpoints", 16, 52, 420, 280)
        );
    }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    public List<Breakpoint> getBreakpoints() { return new ArrayList<>(breakpoints); }

    public void add(Breakpoint breakpoint) {
        if (breakpoint == null) return;
        // Record equality compares both position and condition, so the same position with two
        // different conditions is stored twice. Null is ignored.
        if (!breakpoints.contains(breakpoint)) breakpoints.add(breakpoint);
    }

    public void remove(int index) {
        // Out-of-range indexes, including any index on an empty list, are ignored rather than
        // throwing.
        if (index < 0 || index >= breakpoints.size()) return;
        breakpoints.remove(index);
    }

    public void clear() { breakpoints.clear(); }
}
