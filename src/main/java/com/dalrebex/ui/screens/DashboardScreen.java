/*
 * Builds a three-by-three grid of buttons that switch to a tool screen, toggle the shared
 * recorder, or show the player a command hint. Each render pass reads the recorder, its event
 * timeline, the performance task scheduler and the AI manager to build a status line. Button
 * actions and captions come from two parallel arrays indexed by row and column.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.DalreBex;
import com.dalrebex.ai.AIManager;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.performance.PerformanceManager;
import com.dalrebex.recorder.RecorderService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class DashboardScreen extends Screen {

    public DashboardScreen() {
        super(Component.literal("Redstone Debugger"));
    }

    @Override
    protected void init() {
        super.init();

        int bw = 140, bh = 50, gap = 10;
        int cols = 3;
        // Centres the grid: a row spans cols*(bw+gap) minus the trailing gap, so on a 480-wide
        // screen it is 440 wide and starts at (480-440)/2 = 20.
        int startX = (this.width - (cols * (bw + gap) - gap)) / 2;

        // Parallel to labels below; the action at [r][c] belongs to the caption at the same
        // position, so editing one array without the other mislabels buttons.
        Runnable[][] btns = {
            {this::toggleRecorder, this::openTimeline, this::openReplay},
            {this::openInspector, this::openSearch, this::openSettings},
            {this::openGraph, this::openPerf, this::openExport}
        };
        String[][] labels = {
            {"Recorder", "Timeline", "Replay"},
            {"Inspector", "Search", "Settings"},
            {"Graph", "Performance", "Export"}
        };

        // The row count is fixed at 3 and must not exceed either array's length.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < cols; c++) {
                int x = startX + c * (bw + gap);
                // Rows start 40 pixels down, below the title, and step by bh+gap, so the third row
                // sits at y=160.
                int y = 40 + r * (bh + gap);
                final Runnable action = btns[r][c];
                this.addRenderableWidget(Button.builder(Component.literal(labels[r][c]), b -> action.run())
                    .bounds(x, y, bw, bh)
                    .build());
            }
        }
    }

    private void toggleRecorder() {
        RecorderService r = DalreBex.getRecorderService();
        // Flips the shared recorder's state and reports the outcome to the player.
        if (r.isRecording()) {
            r.stopRecording();
            int count = r.getTimeline().getEventCount();
            playerMsg("§aStopped — " + count + " events");
        } else {
            r.startRecording(0L, 0);
            playerMsg("§eRecording started (R to stop)");
        }
    }

    private void openTimeline() { Minecraft.getInstance().setScreenAndShow(new TimelineScreen()); }
    private void openReplay() { Minecraft.getInstance().setScreenAndShow(new ReplayScreen()); }
    private void openInspector() { Minecraft.getInstance().setScreenAndShow(new InspectorScreen()); }
    private void openSearch() { Minecraft.getInstance().setScreenAndShow(new SearchScreen()); }
    private void openSettings() { Minecraft.getInstance().setScreenAndShow(new SettingsScreen()); }
    /**
     * These three open no screen; they only point the player to the command that offers the
     * feature.
     */
    private void openGraph() { playerMsg("§e/rd visualize — view circuit graph"); }
    private void openPerf() { playerMsg("§e/rd advanced perf — performance metrics"); }
    private void openExport() { playerMsg("§e/rd advanced export — export recording"); }

    private void playerMsg(String msg) {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no player the message is dropped; true shows it as an overlay rather than in chat.
        if (player != null) player.displayClientMessage(Component.literal(msg), true);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        int cx = this.width / 2;
        RecorderService r = DalreBex.getRecorderService();
        EventTimeline t = r.getTimeline();
        PerformanceManager pm = PerformanceManager.getInstance();

        graphics.text(this.font,
            "§lRedstone Debugger", cx - 55, 10, 0xFFFFFFFF, true);

        // § codes colour each segment; tasks show as active/pending, and the AI tag uses §a when
        // enabled and §7 otherwise.
        String info = (r.isRecording() ? "§c● Recording" : "§7○ Stopped") +
            "  §e" + t.getEventCount() + " events" +
            "  §b" + t.getStartTick() + "-" + t.getEndTick() +
            "  §dTasks: " + pm.getTaskScheduler().activeCount() + "/" + pm.getTaskScheduler().pendingCount() +
            "  §" + (AIManager.getInstance().isEnabled() ? "aAI" : "7AI");
        graphics.text(this.font, info, 10, this.height - 20, 0xFFAAAAAA, true);

        graphics.text(this.font,
            "§7F6=Menu  F7=Inspector  F8=Replay  F9=Timeline  F10=Search  F12=Export  R=Record",
            cx - 200, this.height - 35, 0xFF555555, true);
    }
}
