/*
 * Keeps an in-memory list of machine entries behind a filter field, a Refresh button and a list
 * widget, and narrows it by a case-insensitive substring match on name or type. Entries stay in
 * insertion order, and the getter and filter both hand back new lists.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.widgets.ButtonWidget;
import com.dalrebex.ui.widgets.ListWidget;
import com.dalrebex.ui.widgets.TextFieldWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;

/**
 * Browse the known machines, filterable by name or type.
 */
public final class MachineExplorerScreen extends AbstractScreen {

    public record MachineEntry(String name, String type, BlockPos origin, int nodeCount) {}

    private final List<MachineEntry> machines = new ArrayList<>();

    public MachineExplorerScreen() {
        super(WindowId.MACHINE_EXPLORER, "Machine Explorer", 560, 420, true);
        addWidgets(
                new TextFieldWidget("me.search", "Filter machines", 16, 16, 360, 24),
                new ButtonWidget("me.refresh", "Refresh", 388, 16, 120, 24, "machine:refresh"),
                new ListWidget("me.list", "Machines", 16, 52, 520, 340)
        );
    }

    public List<MachineEntry> getMachines() { return new ArrayList<>(machines); }

    /**
     * Null entries are skipped silently; duplicates are kept.
     */
    public void add(MachineEntry entry) { if (entry != null) machines.add(entry); }

    public void remove(int index) {
        // Out-of-range indices are ignored rather than throwing.
        if (index < 0 || index >= machines.size()) return;
        machines.remove(index);
    }

    public void clear() { machines.clear(); }

    public List<MachineEntry> filter(String query) {
        // A null or blank query returns a copy of every entry.
        if (query == null || query.isBlank()) return getMachines();
        // Lowercasing with Locale.ROOT keeps matching independent of the default locale; e.g.
        // query "Sorter" matches an entry whose type is "item sorter".
        String q = query.toLowerCase(Locale.ROOT);
        List<MachineEntry> out = new ArrayList<>();
        for (MachineEntry m : machines) {
            if (m.name().toLowerCase(Locale.ROOT).contains(q) || m.type().toLowerCase(Locale.ROOT).contains(q)) {
                out.add(m);
            }
        }
        return out;
    }
}
