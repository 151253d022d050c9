/*
 * Keeps a bounded log of event lines. ingest formats each event of a timeline and hands it to
 * push, which counts it, drops it unless it passes the current search and filters, and trims the
 * oldest lines past capacity. Search and filters apply only when a line arrives, so changing them
 * later does not re-filter stored lines.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.widgets.ButtonWidget;
import com.dalrebex.ui.widgets.ListWidget;
import com.dalrebex.ui.widgets.TextFieldWidget;
import com.dalrebex.ui.widgets.ToggleWidget;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Event Console — streaming log of redstone events with filters and export. */
public final class EventConsoleScreen extends AbstractScreen {

    private final List<String> lines = new ArrayList<>();
    private final Set<String> filters = new LinkedHashSet<>();
    private String search = "";
    private boolean autoScroll = true;
    /**
     * Maximum number of stored lines. With 500 held, accepting a 501st removes the line at index
     * 0.
     */
    private int capacity = 500;
    /**
     * Counts every non-null line pushed, including those rejected by filtering. clear does not
     * reset it.
     */
    private int totalReceived;

    public EventConsoleScreen() {
        super(WindowId.EVENT_CONSOLE, "Event Console", 600, 420, true);
        addWidgets(
                new TextFieldWidget("ec.search", "Filter / search", 16, 16, 360, 24),
                new ToggleWidget("ec.autoscroll", "Auto-scroll", 388, 16, 130, 24, true),
                new ButtonWidget("ec.export", "Export", 16, 52, 120, 24, "console:export"),
                new ButtonWidget("ec.clear", "Clear", 150, 52, 120, 24, "console:clear"),
                new ListWidget("ec.log", "Log", 16, 88, 560, 300)
        );
    }

    public List<String> getLines() { return new ArrayList<>(lines); }
    public int getTotalReceived() { return totalReceived; }

    /** Ingest an event timeline snapshot. */
    public void ingest(EventTimeline timeline) {
        if (timeline == null) return;
        for (RedstoneEvent e : timeline.getEventsSorted()) {
            // Lines take the form t<tick> [<type>] <description>, in the order getEventsSorted
            // returns.
            push("t" + e.getTick() + " [" + e.getType() + "] " + e.getDescription());
        }
    }

    public void push(String line) {
        if (line == null) return;
        totalReceived++;
        if (!accepts(line)) return;
        lines.add(line);
        while (lines.size() > capacity) lines.remove(0);
    }

    private boolean accepts(String line) {
        String lower = line.toLowerCase(Locale.ROOT);
        // Matching is case-insensitive substring matching. A non-blank search must appear, and so
        // must every filter token (all of them, not any).
        if (!search.isBlank() && !lower.contains(search.toLowerCase(Locale.ROOT))) return false;
        for (String f : filters) {
            if (!lower.contains(f.toLowerCase(Locale.ROOT))) return false;
        }
        return true;
    }

    public Set<String> getFilters() { return new LinkedHashSet<>(filters); }
    public void addFilter(String token) {
        if (token == null || token.isBlank()) return;
        // Tokens are stored trimmed and lower-cased, and removeFilter normalizes the same way, so
        // " Tick " removes "tick".
        filters.add(token.trim().toLowerCase(Locale.ROOT));
    }
    public void removeFilter(String token) {
        filters.remove(token == null ? null : token.trim().toLowerCase(Locale.ROOT));
    }

    public String getSearch() { return search; }
    public void setSearch(String search) { this.search = search == null ? "" : search; }

    public boolean isAutoScroll() { return autoScroll; }
    public void setAutoScroll(boolean autoScroll) { this.autoScroll = autoScroll; }

    public void clear() { lines.clear(); }

    public List<String> export() { return getLines(); }
}
