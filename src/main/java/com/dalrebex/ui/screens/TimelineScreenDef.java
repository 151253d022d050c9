/*
 * Defines the 640×220 timeline window. It has four navigation buttons, each carrying an action
 * string such as "timeline:prev", and a zoom slider from 0.1 to 64 that starts at 1. It holds a
 * TimelineModel, creating one if none is given, plus a compare-recordings flag that the setter
 * copies into the model.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.timeline.TimelineModel;
import com.dalrebex.ui.widgets.ButtonWidget;
import com.dalrebex.ui.widgets.SliderWidget;

/** Timeline window definition: navigation buttons, zoom slider and
 * recording comparison toggle. */
public final class TimelineScreenDef extends AbstractScreen {
    private final TimelineModel model;
    /**
     * Starts false. Changing it through setCompareRecordings keeps this field and the model in
     * agreement.
     */
    private boolean compareRecordings;

    public TimelineScreenDef(TimelineModel model) {
        super(WindowId.TIMELINE, "Timeline", 640, 220, true);
        this.model = model == null ? new TimelineModel() : model;
        this.compareRecordings = false;
        addWidgets(
            new ButtonWidget("tl.prev", "Prev", 16, 16, 70, 24, "timeline:prev"),
            new ButtonWidget("tl.next", "Next", 92, 16, 70, 24, "timeline:next"),
            new ButtonWidget("tl.jumpEvent", "Jump to Event", 168, 16, 130, 24, "timeline:jump_event"),
            new ButtonWidget("tl.jumpFail", "Jump to Failure", 304, 16, 130, 24, "timeline:jump_failure"),
            new SliderWidget("tl.zoom", "Zoom", 16, 56, 420, 20, 0.1f, 64.0f, 1.0f)
        );
    }

    public TimelineScreenDef() { this(null); }

    public TimelineModel getModel() { return model; }
    public boolean isCompareRecordings() { return compareRecordings; }
    /**
     * Both the local field and the model are updated, so isCompareRecordings matches what the
     * model was last told.
     */
    public void setCompareRecordings(boolean compareRecordings) {
        this.compareRecordings = compareRecordings;
        this.model.setCompareRecordings(compareRecordings);
    }
}
