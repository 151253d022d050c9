/*
 * Records RedstoneEvents into its own timeline between start and stop, runs the diagnostic engine
 * on that timeline when recording ends, and passes the result to an optional callback. Recording
 * ends through stopRecording, or automatically once the event count reaches maxEvents. The
 * recording flag is atomic, so repeated start or stop calls take effect once. A static server
 * reference, shared by all instances, supplies the game time for toggleRecording.
 */
package com.dalrebex.recorder;

import com.dalrebex.DalreBex;
import com.dalrebex.diagnostics.DiagnosticEngine;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

public class RecorderService {

    private final EventTimeline timeline;
    private final AtomicBoolean recording;
    private final DiagnosticEngine diag;
    private volatile long startGameTime;
    private volatile int startTick;
    private volatile long maxEvents = DEFAULT_MAX_EVENTS;
    private Consumer<DiagnosticEngine.DiagnosticResult> onStopCallback;
    /**
     * Null until setServer is called; toggleRecording then starts at game time 0.
     */
    private static MinecraftServer server;

    public static void setServer(MinecraftServer s) { server = s; }

    private static final long DEFAULT_MAX_EVENTS = 1_000_000_000_000_000_000L;

    public RecorderService() {
        this.timeline = new EventTimeline();
        this.recording = new AtomicBoolean(false);
        this.diag = new DiagnosticEngine();
    }

    public void startRecording(long gameTime, int tick) {
        // getAndSet returns the old value, so a second start during recording keeps the existing
        // timeline and start times.
        if (recording.getAndSet(true)) return;
        startGameTime = gameTime;
        startTick = tick;
        timeline.clear();
        DalreBex.LOGGER.info("Recording started");
    }

    public void stopRecording() {
        // Only the call that flips the flag from true analyses the timeline and fires the
        // callback.
        if (!recording.getAndSet(false)) return;
        int count = timeline.getEventCount();
        DalreBex.LOGGER.info("Recording stopped - {} events", count);
        DiagnosticEngine.DiagnosticResult result = diag.analyze(timeline);
        if (onStopCallback != null) onStopCallback.accept(result);
    }

    public void setOnStopCallback(Consumer<DiagnosticEngine.DiagnosticResult> callback) {
        this.onStopCallback = callback;
    }

    public DiagnosticEngine getDiagnosticEngine() { return diag; }

    public boolean isRecording() { return recording.get(); }

    public boolean recordEvent(RedstoneEvent event) {
        if (!recording.get()) return false;
        // With maxEvents 3 and three events stored, the fourth call sees 3 >= 3, stops, analyses
        // and returns false without recording that event; a later stopRecording then returns
        // early.
        if (timeline.getEventCount() >= maxEvents) {
            recording.set(false);
            DalreBex.LOGGER.warn("Recording auto-stopped at max events ({})", maxEvents);
            DiagnosticEngine.DiagnosticResult result = diag.analyze(timeline);
            if (onStopCallback != null) onStopCallback.accept(result);
            return false;
        }
        timeline.record(event);
        return true;
    }

    public EventTimeline getTimeline() { return timeline; }
    public long getStartGameTime() { return startGameTime; }
    public int getStartTick() { return startTick; }
    public long getMaxEvents() { return maxEvents; }
    public void setMaxEvents(long maxEvents) { this.maxEvents = Math.max(1, maxEvents); }
    public void toggleRecording() {
        if (recording.get()) {
            stopRecording();
        } else {
            long gameTime = server != null ? server.overworld().getGameTime() : 0L;
            startRecording(gameTime, (int) gameTime);
        }
    }

    public void clear() { timeline.clear(); }
}
