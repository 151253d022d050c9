/*
 * Shows a themed panel with the position, dimension, chunk and selection mode of the current block
 * selection, plus a search bar drawn above that property list. init creates new widgets and fills
 * the grid once from the render manager's selection manager, so the grid reflects the selection as
 * of the most recent init. Each frame draws the background, title, search bar and grid, with the
 * grid shifted up by scrollY, which the mouse wheel changes. Key and character input go to the
 * search bar first, and typed characters reuse the modifiers from the last key press.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.render.RenderManager;
import com.dalrebex.render.selection.SelectionManager;
import com.dalrebex.ui.themes.ThemeManager;
import com.dalrebex.ui.widgets.WidgetLibrary;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Inspector panel showing the properties of the current selection,
 * with a search bar above the property grid.
 */
public class InspectorScreen extends Screen {

    private final ThemeManager themes = new ThemeManager();
    private WidgetLibrary.PropertyGrid propertyGrid;
    private WidgetLibrary.SearchBar searchBar;
    private int scrollY = 0;
    /**
     * Modifiers of the most recent key press, kept because charTyped hands the search bar only a
     * codepoint and needs these to go with it.
     */
    private int lastModifiers;

    public InspectorScreen() {
        super(Component.literal("Redstone Debugger - Inspector"));
    }

    @Override
    protected void init() {
        super.init();
        propertyGrid = new WidgetLibrary.PropertyGrid();
        searchBar = new WidgetLibrary.SearchBar();
        populateFromSelection();
    }

    private void populateFromSelection() {
        // Clearing first lets this run again without duplicating rows; with no selection the grid
        // holds a single Status row.
        propertyGrid.clear();
        SelectionManager sel = RenderManager.getInstance().selections();
        if (!sel.hasSelection()) {
            propertyGrid.add("Status", "No selection - click a block or use F6");
            return;
        }
        BlockPos pos = sel.primary();
        propertyGrid.add("Position", pos.toShortString());
        propertyGrid.add("Dimension", sel.dimension() != null ? sel.dimension().identifier().toString() : "unknown");
        // Arithmetic shift by 4 divides by 16 rounding toward negative infinity, so block x = -1
        // gives chunk -1, where integer division would give 0.
        propertyGrid.add("Chunk", (pos.getX() >> 4) + ", " + (pos.getZ() >> 4));
        propertyGrid.add("Selection Mode", sel.mode().name());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        ThemeManager.Theme theme = themes.active();

        // Inspector panel background
        int panelX = 5, panelY = 5, panelW = Math.min(width - 10, 350), panelH = height - 10;
        // Panel keeps a 5-pixel margin and is at most 350 wide, e.g. a 800x400 screen gives a
        // 350x390 box at (5,5).
        graphics.fill(panelX, panelY, panelX + panelW, panelY + panelH, theme.background());

        graphics.text(font, "Inspector", panelX + 5, panelY + 5, theme.accent(), true);

        // Search bar
        searchBar.render(graphics, panelX + 5, panelY + 20, panelW - 10);

        // Property grid
        int propY = panelY + 40 - scrollY;
        // Rows start 40 pixels below the panel top and move up by scrollY.
        propertyGrid.render(graphics, panelX + 10, propY, 100);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // One downward notch (deltaY = -1) adds 10 to scrollY, e.g. 0 becomes 10; the value never
        // goes below 0 and has no upper cap.
        scrollY = Math.max(0, scrollY - (int) (deltaY * 10));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent keyEvent) {
        int key = keyEvent.input();
        lastModifiers = keyEvent.modifiers();
        // Escape is checked before the search bar, so it always closes the screen.
        if (key == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        // Keys the search bar consumes stop here; the rest go to the base Screen handling.
        if (searchBar.keyPressed(key, keyEvent.key(), lastModifiers)) return true;
        return super.keyPressed(keyEvent);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (searchBar.charTyped((char) event.codepoint(), lastModifiers)) return true;
        return super.charTyped(event);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
