/*
 * Gives one entry point over a newly built RecorderManager and RecorderController; each instance
 * builds its own manager, so two instances do not share a timeline, queue or store.
 */
package com.dalrebex.recorder.api;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.recorder.RecorderConfiguration;
import com.dalrebex.recorder.RecorderController;
import com.dalrebex.recorder.RecorderManager;
import com.dalrebex.recorder.RecorderStatistics;

public class RecorderAPI {

    private final RecorderManager manager;
    private final RecorderController controller;

    public RecorderAPI() {
        this.manager = new RecorderManager();
        this.controller = new RecorderController(manager);
    }

    public void start() { controller.start(); }
    public void stop() { controller.stop(); }
    public void pause() { controller.pause(); }
    public void resume() { controller.resume(); }
    public void clear() { controller.clear(); }

    /**
     * False while paused, even after start; getController().isActive() reflects start and stop
     * alone.
     */
    public boolean isRecording() { return controller.isRecording(); }
    public boolean isPaused() { return controller.isPaused(); }
    /**
     * Returns the manager's own timeline, not a copy, so it changes as recording goes on.
     */
    public EventTimeline status() { return controller.status(); }
    public RecorderStatistics statistics() { return manager.getStatistics(); }
    public RecorderConfiguration configuration() { return manager.getConfiguration(); }

    public RecorderManager getManager() { return manager; }
    public RecorderController getController() { return controller; }
}
