package com.dalrebex.ui.screens;

import com.dalrebex.DalreBex;
import com.dalrebex.ai.AIManager;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.performance.PerformanceManager;
import com.dalrebex.recorder.RecorderService;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public class DashboardScreen extends class_437 {

    public DashboardScreen() {
        super(class_2561.method_43470("Redstone Debugger"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        int bw = 140, bh = 50, gap = 10;
        int cols = 3;
        int startX = (this.field_22789 - (cols * (bw + gap) - gap)) / 2;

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

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                int x = startX + c * (bw + gap);
                int y = 40 + r * (bh + gap);
                final Runnable action = btns[r][c];
                this.method_37063(class_4185.method_46430(class_2561.method_43470(labels[r][c]), b -> action.run())
                    .method_46434(x, y, bw, bh)
                    .method_46431());
            }
        }
    }

    private void toggleRecorder() {
        RecorderService r = DalreBex.getRecorderService();
        if (r.isRecording()) {
            r.stopRecording();
            int count = r.getTimeline().getEventCount();
            playerMsg("§aStopped — " + count + " events");
        } else {
            r.startRecording(0L, 0);
            playerMsg("§eRecording started (R to stop)");
        }
    }

    private void openTimeline() { class_310.method_1551().method_1507(new TimelineScreen()); }
    private void openReplay() { class_310.method_1551().method_1507(new ReplayScreen()); }
    private void openInspector() { class_310.method_1551().method_1507(new InspectorScreen()); }
    private void openSearch() { class_310.method_1551().method_1507(new SearchScreen()); }
    private void openSettings() { class_310.method_1551().method_1507(new SettingsScreen()); }
    private void openGraph() { playerMsg("§e/rd graph — view circuit graph"); }
    private void openPerf() { playerMsg("§e/rd perf — performance metrics"); }
    private void openExport() { playerMsg("§e/rd export [maxLength] — export recording"); }

    private void playerMsg(String msg) {
        class_746 player = class_310.method_1551().field_1724;
        if (player != null) player.method_7353(class_2561.method_43470(msg), true);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        this.method_25420(graphics, mouseX, mouseY, delta);
        super.method_25394(graphics, mouseX, mouseY, delta);

        int cx = this.field_22789 / 2;
        RecorderService r = DalreBex.getRecorderService();
        EventTimeline t = r.getTimeline();
        PerformanceManager pm = PerformanceManager.getInstance();

        graphics.method_25303(this.field_22793,
            "§lRedstone Debugger", cx - 55, 10, 0xFFFFFF);

        String info = (r.isRecording() ? "§c● Recording" : "§7○ Stopped") +
            "  §e" + t.getEventCount() + " events" +
            "  §b" + t.getStartTick() + "-" + t.getEndTick() +
            "  §dTasks: " + pm.getTaskScheduler().activeCount() + "/" + pm.getTaskScheduler().pendingCount() +
            "  §" + (AIManager.getInstance().isEnabled() ? "aAI" : "7AI");
        graphics.method_25303(this.field_22793, info, 10, this.field_22790 - 20, 0xAAAAAA);

        graphics.method_25303(this.field_22793,
            "§7F6=Menu  F7=Inspector  F8=Replay  F9=Timeline  F10=Search  F11=Settings  R=Record",
            cx - 200, this.field_22790 - 35, 0x555555);
    }
}
