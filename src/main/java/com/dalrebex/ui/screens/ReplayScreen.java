/*
 * Steps through the recorder service's event timeline and draws a status line, progress bar,
 * control glyphs and key help. init puts currentTick at the timeline start; tick advances it by
 * speed while playing and stops at the end. Keys toggle play, step one tick within the timeline
 * bounds, or set speed between 1 and 10. The timeline is looked up from the recorder service on
 * each call rather than kept in a field.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.DalreBex;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.ui.themes.ThemeManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Replay viewer for playing back recorded redstone events.
 * Allows tick stepping and speed control.
 */
public class ReplayScreen extends Screen {

    private final ThemeManager themes = new ThemeManager();
    private int currentTick = 0;
    private boolean playing = false;
    private int speed = 1;

    public ReplayScreen() {
        super(Component.literal("Redstone Debugger - Replay"));
    }

    @Override
    protected void init() {
        super.init();
        // The position resets to the timeline start whenever init runs.
        currentTick = DalreBex.getRecorderService().getTimeline().getStartTick();
    }

    /** While playing, advances by the speed each client tick, and pauses at the recording's end. */
    @Override
    public void tick() {
        // Advance is clamped to the end, e.g. tick 95 at speed 10 with end 100 lands on 100 and
        // clears playing.
        int endTick = DalreBex.getRecorderService().getTimeline().getEndTick();
        if (playing) currentTick = Math.min(endTick, currentTick + speed);
        if (currentTick >= endTick) playing = false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        ThemeManager.Theme theme = themes.active();
        int w = this.width;
        int h = this.height;

        // Background
        graphics.fill(5, 5, w - 5, h - 5, theme.background());

        // Title
        graphics.text(this.font, "Replay Controls", 10, 10, theme.accent(), true);

        // Status line
        EventTimeline timeline = DalreBex.getRecorderService().getTimeline();
        // With no timeline the status shows zero ticks and events.
        int eventCount = timeline != null ? timeline.getEventCount() : 0;
        int minTick = timeline != null ? timeline.getStartTick() : 0;
        int maxTick = timeline != null ? timeline.getEndTick() : 0;
        String status = String.format("Tick: %d/%d  Events: %d  Speed: %dx  %s",
                currentTick, maxTick, eventCount, speed, playing ? "PLAYING" : "PAUSED");
        graphics.text(this.font, status, 10, 28, theme.textSecondary(), false);

        // Progress bar
        int barX = 10, barY = 50, barW = w - 20, barH = 8;
        graphics.fill(barX, barY, barX + barW, barY + barH, theme.border());
        if (maxTick > minTick) {
            // The range check avoids dividing by zero; e.g. start 0, end 200, tick 50 and a
            // 400-pixel bar fill 100 pixels.
            int progressX = barX + (int)((double) (currentTick - minTick) / (maxTick - minTick) * barW);
            graphics.fill(barX, barY, progressX, barY + barH, 0xFF00FF00);
        }

        // Playback controls
        int btnY = barY + 20;
        // The middle glyph shows pause while playing and play while paused; the glyphs are drawn
        // only, with no click handling here.
        String[] controls = {"|<", "<<", playing ? "||" : "|>", ">>", ">|"};
        // Buttons are 38 wide on a 42-pixel pitch, with the row's start computed from 40 pixels
        // per button.
        int btnX = w / 2 - (controls.length * 40) / 2;
        for (int i = 0; i < controls.length; i++) {
            graphics.fill(btnX + i*42, btnY, btnX + i*42 + 38, btnY + 16, theme.surface());
            graphics.text(this.font, controls[i], btnX + i*42 + 10, btnY + 4, 0xFFFFFFFF, false);
        }

        // Help text
        int infoY = btnY + 30;
        graphics.text(this.font, "Controls:", 10, infoY, theme.textSecondary(), false);
        graphics.text(this.font, "Space: Play/Pause  |  Left/Right: Step  |  Up/Down: Speed", 10, infoY + 12, theme.textDisabled(), false);
    }

    @Override
    public boolean keyPressed(KeyEvent keyEvent) {
        int key = keyEvent.input();
        if (key == GLFW.GLFW_KEY_ESCAPE) { this.onClose(); return true; }
        // Every key except Escape is also passed on to super.keyPressed, so none is consumed here.
        if (key == GLFW.GLFW_KEY_SPACE) { playing = !playing; }
        EventTimeline timeline = DalreBex.getRecorderService().getTimeline();
        // Stepping works while playing too and stays within the timeline's start and end ticks.
        if (key == GLFW.GLFW_KEY_RIGHT) { currentTick = Math.min(timeline.getEndTick(), currentTick + 1); }
        if (key == GLFW.GLFW_KEY_LEFT) { currentTick = Math.max(timeline.getStartTick(), currentTick - 1); }
        // Speed is ticks advanced per client tick, kept between 1 and 10.
        if (key == GLFW.GLFW_KEY_UP) { speed = Math.min(10, speed + 1); }
        if (key == GLFW.GLFW_KEY_DOWN) { speed = Math.max(1, speed - 1); }
        return super.keyPressed(keyEvent);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
