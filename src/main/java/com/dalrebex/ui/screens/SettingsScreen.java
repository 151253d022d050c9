/*
 * Shows a read-only settings view. The constructor copies current values from the recorder
 * service, render config, performance manager and theme manager into labelled strings, grouped
 * into five categories. Rendering draws a category sidebar on the left and the selected category's
 * lines on the right. Clicks and the up/down keys change which category is selected, and the mouse
 * wheel shifts the content lines. The strings are captured only once, so they show the state at
 * the moment the screen was created.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.DalreBex;
import com.dalrebex.performance.PerformanceManager;
import com.dalrebex.render.RenderConfig;
import com.dalrebex.render.RenderManager;
import com.dalrebex.ui.themes.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class SettingsScreen extends Screen {
    private final ThemeManager themes = new ThemeManager();
    private final List<SettingCategory> categories = new ArrayList<>();
    /**
     * Index into categories of the highlighted row. Clicks only set valid indices, and the arrow
     * keys clamp it to the range 0 to size-1.
     */
    private int selectedCategory = 0;
    /**
     * Pixel offset subtracted from the content lines' y positions. mouseScrolled keeps it at 0 or
     * more.
     */
    private int scrollY = 0;

    public SettingsScreen() {
        super(Component.literal("Redstone Debugger - Settings"));
        buildCategories();
    }

    /**
     * Each option is a plain string built here, so later changes to recorder, render or
     * performance settings appear only in a newly constructed screen.
     */
    private void buildCategories() {
        categories.add(new SettingCategory("Recorder", List.of(
                "Max Events: " + DalreBex.getRecorderService().getMaxEvents()
        )));
        RenderConfig rc = RenderManager.getInstance().config();
        categories.add(new SettingCategory("Rendering", List.of(
                "Frame Budget: " + rc.frameBudgetMs() + "ms",
                "Cull Distance: " + (int) rc.cullDistance(),
                "World Rendering: " + rc.worldRenderingEnabled(),
                "HUD Rendering: " + rc.hudRenderingEnabled()
        )));
        var pm = PerformanceManager.getInstance();
        categories.add(new SettingCategory("Performance", List.of(
                "Enabled: " + pm.isEnabled(),
                "Profiler Samples: " + pm.getProfiler().sampleCount(),
                "Caches: " + pm.getCacheManager().cacheCount()
        )));
        categories.add(new SettingCategory("UI", List.of(
                "Theme: " + themes.activeId()
        )));
        // These lines are fixed text and are not read from any key binding.
        categories.add(new SettingCategory("Keyboard", List.of(
                "F6: Open Dashboard",
                "F7: Open Inspector",
                "F8: Open Replay",
                "F9: Open Timeline",
                "F10: Open Search",
                "F12: Export Hint",
                "R: Toggle Recorder"
        )));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        var theme = themes.active();
        graphics.fill(5, 5, width - 5, height - 5, theme.background());
        graphics.text(font, "Settings", 10, 10, theme.accent(), true);

        // Sidebar rows are 18 px tall and start 20 px apart, so row i spans y 30+20i to 48+20i.
        // For example, the third category (i=2) covers y 70 to 88. mouseClicked repeats the same
        // constants, so the two must change together.
        int catX = 10, catY = 30, catW = 150;
        for (int i = 0; i < categories.size(); i++) {
            var cat = categories.get(i);
            int bg = (i == selectedCategory) ? theme.primary() : theme.surface();
            graphics.fill(catX, catY + i * 20, catX + catW, catY + i * 20 + 18, bg);
            graphics.text(font, cat.name(), catX + 5, catY + i * 20 + 4, 0xFFFFFFFF, false);
        }

        // Keeps get() from throwing if the index is outside the list.
        if (selectedCategory < categories.size()) {
            var active = categories.get(selectedCategory);
            int contentX = catX + catW + 10, contentY = catY;
            graphics.text(font, active.name(), contentX, contentY, theme.accent(), true);
            // The first option sits 15 px below the heading and moves up as scrollY grows.
            int lineY = contentY + 15 - scrollY;
            for (String line : active.options()) {
                // Lines past the bottom margin stop the loop, because every later line would be
                // lower still.
                if (lineY > height - 10) break;
                // Lines that would overlap the heading (y at or above contentY+12 = 42) are not
                // drawn but still advance lineY. With scrollY 10, the first line lands at 35 and
                // is hidden, and the second lands at 47 and is drawn.
                if (lineY > contentY + 12) {
                    graphics.text(font, line, contentX + 5, lineY, theme.textSecondary(), false);
                }
                lineY += 12;
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClicked) {
        double mouseX = event.x();
        double mouseY = event.y();

        int catX = 10, catY = 30;
        for (int i = 0; i < categories.size(); i++) {
            // Bounds are inclusive and match the drawn rectangles. This leaves a 1 px strip
            // between rows (for example y 49) that selects nothing.
            if (mouseX >= catX && mouseX <= catX + 150
                    && mouseY >= catY + i * 20 && mouseY <= catY + i * 20 + 18) {
                selectedCategory = i;
                return true;
            }
        }
        // Clicks outside every row fall through to the default Screen handling.
        return super.mouseClicked(event, doubleClicked);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Each wheel unit moves the content 10 px, and a positive deltaY scrolls back toward the
        // top. For example, scrollY 5 with deltaY 1 gives max(0, -5) = 0.
        scrollY = Math.max(0, scrollY - (int) (deltaY * 10));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent keyEvent) {
        int key = keyEvent.input();
        // Escape closes the screen and consumes the event, so super never sees it.
        if (key == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        // With five categories, Down at index 4 stays at 4. Arrow keys still pass on to super
        // afterwards.
        if (key == GLFW.GLFW_KEY_DOWN) selectedCategory = Math.min(categories.size() - 1, selectedCategory + 1);
        if (key == GLFW.GLFW_KEY_UP) selectedCategory = Math.max(0, selectedCategory - 1);
        return super.keyPressed(keyEvent);
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    public boolean isPauseScreen() { return false; }

    private record SettingCategory(String name, List<String> options) {}
}
