/*
 * Builds the Replay Studio window around a ReplayControls instance. It has six transport buttons,
 * each carrying a "replay:" action string, plus a speed slider from 0.1 to 8 that starts at 1.
 * Three toggles cover Loop, Auto-follow (on by default) and Camera lock.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.replay.ReplayControls;
import com.dalrebex.ui.widgets.ButtonWidget;
import com.dalrebex.ui.widgets.SliderWidget;
import com.dalrebex.ui.widgets.ToggleWidget;

/**
 * Replay Studio: playback control panel.
 */
public final class ReplayStudioScreen extends AbstractScreen {

    private final ReplayControls controls;

    public ReplayStudioScreen(ReplayControls controls) {
        super(WindowId.REPLAY_STUDIO, "Replay Studio", 560, 200, true);
        // A null argument is replaced by a new ReplayControls, so getControls never returns null.
        this.controls = controls == null ? new ReplayControls() : controls;
        // Buttons sit in one row with 6-pixel gaps, e.g. Stop spans 16–86 and Play starts at 92.
        addWidgets(
                new ButtonWidget("rp.stop", "Stop", 16, 16, 70, 24, "replay:stop"),
                new ButtonWidget("rp.play", "Play", 92, 16, 70, 24, "replay:play"),
                new ButtonWidget("rp.pause", "Pause", 168, 16, 70, 24, "replay:pause"),
                new ButtonWidget("rp.prev", "Prev Tick", 244, 16, 90, 24, "replay:prev"),
                new ButtonWidget("rp.next", "Next Tick", 340, 16, 90, 24, "replay:next"),
                new ButtonWidget("rp.restart", "Restart", 436, 16, 90, 24, "replay:restart"),
                new SliderWidget("rp.speed", "Speed", 16, 56, 420, 20, 0.1f, 8f, 1f),
                new ToggleWidget("rp.loop", "Loop", 16, 92, 100, 24, false),
                new ToggleWidget("rp.follow", "Auto-follow", 124, 92, 120, 24, true),
                new ToggleWidget("rp.camlock", "Camera lock", 252, 92, 120, 24, false)
        );
    }

    public ReplayStudioScreen() { this(null); }

    public ReplayControls getControls() { return controls; }
}
