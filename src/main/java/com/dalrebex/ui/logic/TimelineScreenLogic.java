/*
 * Draws the event timeline screen through DrawContextBridge and turns wheel and key input into new
 * view state. Every method is static and keeps no state: the caller holds zoom, scroll tick and
 * selected index, passes them to the render methods and stores what the handle methods return.
 * Vertical positions are fixed offsets from the titleY and rulerY the caller supplies, and all
 * colors come from the passed theme.
 */
package com.dalrebex.ui.logic;

import com.dalrebex.bridges.DrawContextBridge;
import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.ui.themes.ThemeManager;

import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * Logic-only helper for TimelineScreen: rendering through
 * {@link DrawContextBridge} and input handling.
 */
public class TimelineScreenLogic {
    
    /**
     * Renders the background.
     */
    public static void renderBackground(DrawContextBridge ctx, int w, int h, ThemeManager.Theme theme) {
        // Fills from 1 to w-1 and h-1, leaving a one-pixel margin unpainted on each side.
        ctx.fill(1, 1, w - 1, h - 1, theme.background());
    }
    
    /**
     * Renders the title.
     */
    public static void renderTitle(DrawContextBridge ctx, ThemeManager.Theme theme, int titleY) {
        ctx.drawString("Event Timeline", 5, titleY, theme.accent(), true);
    }
    
    /**
     * Renders empty state message.
     */
    public static void renderEmptyState(DrawContextBridge ctx, ThemeManager.Theme theme, int titleY) {
        ctx.drawString("No events recorded", 5, titleY + 15, theme.textDisabled(), false);
    }
    
    /**
     * Renders timeline info line.
     */
    public static void renderInfoLine(DrawContextBridge ctx, ThemeManager.Theme theme,
            int titleY, EventTimeline timeline, float zoom) {
        int infoY = titleY + 15;
        // Zoom prints with one decimal, so 1.44 shows as 1.4x.
        String info = String.format("Events: %d  Range: %d-%d  Zoom: %.1fx",
            timeline.getEventCount(), timeline.getStartTick(), 
            timeline.getEndTick(), zoom);
        ctx.drawString(info, 5, infoY, theme.textSecondary(), false);
    }
    
    /**
     * Renders tick ruler.
     */
    public static void renderRuler(DrawContextBridge ctx, int w, ThemeManager.Theme theme,
            int rulerY, int rulerH, EventTimeline timeline, int scrollTick, float zoom) {
        ctx.fill(5, rulerY, w - 5, rulerY + rulerH, theme.surface());
        
        int tickStart = timeline.getStartTick() + scrollTick;
        int tickEnd = timeline.getEndTick();
        // Marks stay about 40 pixels apart at any zoom, since a tick spans zoom*2 pixels and the
        // step is 20/zoom ticks: zoom 1 gives step 20, zoom 0.1 gives 200, zoom 10 gives 2.
        int tickStep = Math.max(1, (int)(20 / zoom));
        int xOffset = 10;
        
        // Starts at the first multiple of tickStep not below tickStart, e.g. start 33 and step 20
        // give floorMod(-33, 20) = 7, so marks begin at 40.
        for (int t = tickStart + Math.floorMod(-tickStart, tickStep); t <= tickEnd; t += tickStep) {
            int x = xOffset + (int)((t - tickStart) * zoom * 2);
            if (x > w - 10) break;
            
            ctx.fill(x, rulerY, x + 1, rulerY + rulerH, theme.border());
            // Only every fifth mark's multiple is labelled, e.g. 100, 200 and so on with step 20.
            if (t % (tickStep * 5) == 0) {
                ctx.drawString(String.valueOf(t), x - 10, rulerY + rulerH + 2, 
                    theme.textSecondary(), false);
            }
        }
    }
    
    /**
     * Renders event list.
     */
    public static void renderEventList(DrawContextBridge ctx, int w, int h, ThemeManager.Theme theme,
            int rulerY, int rulerH, EventTimeline timeline, int selectedIndex) {
        int eventY = rulerY + rulerH + 15;
        List<RedstoneEvent> events = timeline.getEvents();
        // Rows are 10 pixels tall; startIdx makes the selected row the last visible one once it
        // passes the first page, e.g. h 200 and eventY 60 give 14 rows, and selection 20 shows
        // rows 7 to 20. If no row fits, nothing is drawn.
        int visible = (h - eventY) / 10;
        int startIdx = Math.max(0, selectedIndex - visible + 1);
        
        for (int i = startIdx; i < Math.min(events.size(), startIdx + visible); i++) {
            RedstoneEvent event = events.get(i);
            int ey = eventY + (i - startIdx) * 10;
            int color = (i == selectedIndex) ? theme.accent() : theme.textSecondary();
            ctx.drawString(String.format("[%d] %s", event.getTick(), event.getType()),
                10, ey, color, false);
        }
    }
    
    /**
     * Computes zoom change from scroll wheel.
     */
    public static float handleScroll(float currentZoom, double deltaY) {
        // Only the sign of deltaY matters: each notch multiplies or divides by 1.2 within 0.1 to
        // 10, so 1.0 goes to 1.2, then 1.44.
        if (deltaY > 0) {
            return Math.min(10.0f, currentZoom * 1.2f);
        } else if (deltaY < 0) {
            return Math.max(0.1f, currentZoom / 1.2f);
        }
        return currentZoom;
    }
    
    /**
     * Computes scroll change from keyboard.
     */
    public static int handleKeyScroll(int currentScroll, int key) {
        // Right adds ten ticks without a cap in this method; left subtracts ten and stops at zero.
        if (key == GLFW.GLFW_KEY_RIGHT) {
            return currentScroll + 10;
        } else if (key == GLFW.GLFW_KEY_LEFT) {
            return Math.max(0, currentScroll - 10);
        }
        return currentScroll;
    }
    
    /**
     * Computes selection change from keyboard.
     */
    public static int handleKeySelection(int currentSelected, int key, int maxIndex) {
        // maxIndex is inclusive; the selection moves one row and stays between 0 and maxIndex.
        if (key == GLFW.GLFW_KEY_UP) {
            return Math.max(0, currentSelected - 1);
        } else if (key == GLFW.GLFW_KEY_DOWN) {
            return Math.min(maxIndex, currentSelected + 1);
        }
        return currentSelected;
    }
    
    /**
     * Checks if key is navigation key.
     */
    public static boolean isNavigationKey(int key) {
        return key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_DOWN;
    }
    
    /**
     * Checks if key is close key.
     */
    public static boolean isCloseKey(int key) {
        return key == GLFW.GLFW_KEY_ESCAPE;
    }
}
