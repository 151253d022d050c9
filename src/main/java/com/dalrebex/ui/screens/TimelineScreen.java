/*
 * Draws the recorded event timeline by passing each drawing step to TimelineScreenLogic through a
 * bridge that wraps this frame's graphics and font. Scroll tick, zoom and selected index are view
 * state: input handlers update them through the logic helpers, and the next render reads them.
 * When there is no timeline or it holds no events, only the title and an empty-state message are
 * drawn.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.DalreBex;
import com.dalrebex.bridges.impl.DrawContextBridgeImpl;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.ui.logic.TimelineScreenLogic;
import com.dalrebex.ui.themes.ThemeManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class TimelineScreen extends Screen {
    private final ThemeManager themes = new ThemeManager();
    private int scrollTick = 0;
    private float zoom = 1.0f;
    /**
     * A value of -1 means no event is selected.
     */
    private int selectedIndex = -1;

    public TimelineScreen() {
        super(Component.literal("Redstone Debugger - Timeline"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        var theme = themes.active();
        int w = width, h = height;

        // A new bridge is built on each call because the graphics object is supplied per frame.
        var bridge = new DrawContextBridgeImpl(graphics, font);
        TimelineScreenLogic.renderBackground(bridge, w, h, theme);

        int titleY = 5;
        TimelineScreenLogic.renderTitle(bridge, theme, titleY);

        EventTimeline timeline = DalreBex.getRecorderService().getTimeline();
        if (timeline == null || timeline.getEventCount() == 0) {
            TimelineScreenLogic.renderEmptyState(bridge, theme, titleY);
        } else {
            TimelineScreenLogic.renderInfoLine(bridge, theme, titleY, timeline, zoom);

            // The ruler sits 30 px below the title and is 20 px tall. The event list is positioned
            // from these same values.
            int rulerY = titleY + 30, rulerH = 20;
            TimelineScreenLogic.renderRuler(bridge, w, theme, rulerY, rulerH, timeline, scrollTick, zoom);

            TimelineScreenLogic.renderEventList(bridge, w, h, theme, rulerY, rulerH, timeline, selectedIndex);
        }
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // The mouse wheel changes only zoom. Horizontal scrolling and selection come from keys.
        zoom = TimelineScreenLogic.handleScroll(zoom, deltaY);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent keyEvent) {
        int key = keyEvent.input();
        // The close check runs first, so a close key is never also applied as scroll or selection
        // input.
        if (TimelineScreenLogic.isCloseKey(key)) { onClose(); return true; }
        scrollTick = TimelineScreenLogic.handleKeyScroll(scrollTick, key);
        // The upper bound is the last valid index, eventCount - 1, so with 10 events selection
        // stays at or below 9.
        selectedIndex = TimelineScreenLogic.handleKeySelection(selectedIndex, key,
                DalreBex.getRecorderService().getTimeline().getEventCount() - 1);
        return super.keyPressed(keyEvent);
    }

    public boolean isPauseScreen() { return false; }
}
