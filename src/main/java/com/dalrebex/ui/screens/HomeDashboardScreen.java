/*
 * Plain data holder for the home dashboard: recording flags, recent recordings, machine and node
 * counts, frame and tick rates, quick actions and version strings. Values are set from outside and
 * read back through getters. List getters return copies, so callers cannot change the stored
 * lists.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.ui.api.WindowId;
import com.dalrebex.ui.widgets.ButtonWidget;
import com.dalrebex.ui.widgets.ToggleWidget;

import java.util.ArrayList;
import java.util.List;

/** Home dashboard: status, mod info, quick actions. */
public final class HomeDashboardScreen extends AbstractScreen {

    private boolean recordingActive;
    /**
     * The two recording flags are set independently. Nothing here clears recordingPaused when
     * recordingActive is turned off.
     */
    private boolean recordingPaused;
    private final List<RecordingEntry> recentRecordings = new ArrayList<>();
    private int machineCount;
    private int nodeCount;
    private float fps;
    private float tps;
    private final List<String> quickActions = new ArrayList<>();
    private String modVersion = "";
    private String mcVersion = "";
    private String loaderVersion = "";

    public HomeDashboardScreen() {
        super(WindowId.HOME_DASHBOARD, "Redstone Debugger", 520, 360, true);
        // The Recording toggle starts off, matching the default of false for recordingActive.
        addWidgets(
                new ToggleWidget("dash.record", "Recording", 16, 16, 120, 24, false),
                new ButtonWidget("dash.openInspector", "Inspector", 16, 56, 120, 24, "open:live_inspector"),
                new ButtonWidget("dash.openTimeline", "Timeline", 150, 56, 120, 24, "open:timeline"),
                new ButtonWidget("dash.openGraph", "Graph", 284, 56, 120, 24, "open:graph_explorer")
        );
    }

    /**
     * One recent recording: a name, a tick count and a long creation value.
     */
    public record RecordingEntry(String name, int tickCount, long created) {}

    public boolean isRecordingActive() { return recordingActive; }
    public void setRecordingActive(boolean recordingActive) { this.recordingActive = recordingActive; }

    public boolean isRecordingPaused() { return recordingPaused; }
    public void setRecordingPaused(boolean recordingPaused) { this.recordingPaused = recordingPaused; }

    public List<RecordingEntry> getRecentRecordings() { return new ArrayList<>(recentRecordings); }
    /**
     * Appends in call order. Nulls are skipped, but duplicates are kept, unlike in addQuickAction.
     */
    public void addRecording(RecordingEntry entry) { if (entry != null) recentRecordings.add(entry); }

    public int getMachineCount() { return machineCount; }
    /**
     * Counts are floored at 0, e.g. setMachineCount(-5) stores 0. setNodeCount, setFps and setTps
     * do the same.
     */
    public void setMachineCount(int machineCount) { this.machineCount = Math.max(0, machineCount); }

    public int getNodeCount() { return nodeCount; }
    public void setNodeCount(int nodeCount) { this.nodeCount = Math.max(0, nodeCount); }

    public float getFps() { return fps; }
    public void setFps(float fps) { this.fps = Math.max(0f, fps); }

    public float getTps() { return tps; }
    public void setTps(float tps) { this.tps = Math.max(0f, tps); }

    public List<String> getQuickActions() { return new ArrayList<>(quickActions); }
    public void addQuickAction(String action) {
        // Nulls and actions already present (by equals) are skipped, so the list keeps first-added
        // order without duplicates.
        if (action == null || quickActions.contains(action)) return;
        quickActions.add(action);
    }

    public String getModVersion() { return modVersion; }
    /**
     * Null version strings are stored as empty strings, as in the other two version setters.
     */
    public void setModVersion(String modVersion) { this.modVersion = modVersion == null ? "" : modVersion; }

    public String getMcVersion() { return mcVersion; }
    public void setMcVersion(String mcVersion) { this.mcVersion = mcVersion == null ? "" : mcVersion; }

    public String getLoaderVersion() { return loaderVersion; }
    public void setLoaderVersion(String loaderVersion) { this.loaderVersion = loaderVersion == null ? "" : loaderVersion; }
}
