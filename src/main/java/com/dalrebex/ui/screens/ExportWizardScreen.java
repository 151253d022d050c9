/*
 * Holds the choices for one export: a format, a tick range and four section flags, which
 * selectedSections turns into a list of section names. The flag defaults match the initial values
 * passed to the four toggle widgets.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.widgets.ButtonWidget;
import com.dalrebex.ui.widgets.SliderWidget;
import com.dalrebex.ui.widgets.ToggleWidget;

import java.util.ArrayList;
import java.util.List;

/** Export wizard — choose export format + sections and run export. */
public final class ExportWizardScreen extends AbstractScreen {

    /**
     * The four formats offered. setFormat keeps JSON until a non-null choice is made.
     */
    public enum ExportFormat { JSON, CSV, MCFUNCTION, GRAPHML }

    private ExportFormat format = ExportFormat.JSON;
    private int fromTick = 0;
    private int toTick = 0;
    private boolean includeEvents = true;
    private boolean includeGraph = true;
    private boolean includeAnalysis = true;
    private boolean includeTimeline = false;

    public ExportWizardScreen() {
        super(WindowId.EXPORT_WIZARD, "Export Wizard", 480, 420, true);
        addWidgets(
                new ToggleWidget("ex.events", "Include events", 16, 16, 200, 24, true),
                new ToggleWidget("ex.graph", "Include graph", 16, 52, 200, 24, true),
                new ToggleWidget("ex.analysis", "Include analysis", 16, 88, 200, 24, true),
                new ToggleWidget("ex.timeline", "Include timeline", 16, 124, 200, 24, false),
                new SliderWidget("ex.from", "From tick", 16, 164, 360, 20, 0f, 1_000_000f, 0f),
                new SliderWidget("ex.to", "To tick", 16, 200, 360, 20, 0f, 1_000_000f, 0f),
                new ButtonWidget("ex.run", "Export", 16, 240, 160, 24, "export:run")
        );
    }

    public ExportFormat getFormat() { return format; }
    /**
     * Null is ignored, so format is never null.
     */
    public void setFormat(ExportFormat format) { if (format != null) this.format = format; }

    public int getFromTick() { return fromTick; }
    public void setFromTick(int fromTick) {
        // Negative ticks become 0, and toTick is raised to keep toTick >= fromTick. For example,
        // with 0..50, setFromTick(80) gives 80..80.
        this.fromTick = Math.max(0, fromTick);
        this.toTick = Math.max(this.fromTick, this.toTick);
    }
    public int getToTick() { return toTick; }
    /**
     * A value below fromTick is raised to it, so call order matters. setToTick(100) then
     * setFromTick(20) gives 20..100, but with fromTick 80, a later setToTick(30) gives 80..80.
     */
    public void setToTick(int toTick) { this.toTick = Math.max(fromTick, toTick); }

    public boolean isIncludeEvents() { return includeEvents; }
    public void setIncludeEvents(boolean b) { this.includeEvents = b; }

    public boolean isIncludeGraph() { return includeGraph; }
    public void setIncludeGraph(boolean b) { this.includeGraph = b; }

    public boolean isIncludeAnalysis() { return includeAnalysis; }
    public void setIncludeAnalysis(boolean b) { this.includeAnalysis = b; }

    public boolean isIncludeTimeline() { return includeTimeline; }
    public void setIncludeTimeline(boolean b) { this.includeTimeline = b; }

    public List<String> selectedSections() {
        // Names come in the fixed order events, graph, analysis, timeline. With every flag off,
        // the result is an empty list.
        List<String> out = new ArrayList<>();
        if (includeEvents) out.add("events");
        if (includeGraph) out.add("graph");
        if (includeAnalysis) out.add("analysis");
        if (includeTimeline) out.add("timeline");
        return out;
    }
}
