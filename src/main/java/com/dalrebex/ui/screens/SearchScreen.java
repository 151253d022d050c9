/*
 * Lets the user type into a focused search bar and lists the recorded events that match as "[type]
 * description" lines. Every key or character the search bar consumes reruns the search through
 * DalreBexCommands.search and rebuilds the results. Rendering draws the lines from y 45 minus
 * scrollY, and shows "No results found" when the query is non-empty and nothing matched.
 */
package com.dalrebex.ui.screens;

import com.dalrebex.commands.DalreBexCommands;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.ui.themes.ThemeManager;
import com.dalrebex.ui.widgets.WidgetLibrary;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Search interface with a query bar and a list of text results.
 */
public class SearchScreen extends Screen {

    private final ThemeManager themes = new ThemeManager();
    private final WidgetLibrary.SearchBar searchBar = new WidgetLibrary.SearchBar();
    private final List<String> results = new ArrayList<>();
    private int scrollY = 0;
    private int lastModifiers;

    public SearchScreen() {
        super(Component.literal("Redstone Debugger - Search"));
    }

    @Override
    protected void init() {
        super.init();
        // Focusing the bar on init lets typing go straight into the query.
        searchBar.setFocused(true);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        ThemeManager.Theme theme = themes.active();
        graphics.fill(5, 5, width - 5, height - 5, theme.background());
        graphics.text(font, "Search", 10, 10, theme.accent(), true);

        searchBar.render(graphics, 10, 25, Math.min(width - 20, 300));

        // The message appears only for a non-empty query, so an empty bar shows nothing.
        if (!searchBar.query().isEmpty() && results.isEmpty()) {
            graphics.text(font, "No results found", 10, 45, theme.textDisabled(), false);
        }

        int y = 45 - scrollY;
        for (String result : results) {
            // Lines are 12 pixels apart, e.g. 45, 57, 69 at scrollY 0; drawing stops below height
            // - 10 and skips lines at or above y 40 so they stay clear of the search bar.
            if (y > height - 10) break;
            if (y > 40) {
                graphics.text(font, result, 15, y, theme.textSecondary(), false);
            }
            y += 12;
        }
    }

    public void addResult(String result) { results.add(result); }
    public void clearResults() { results.clear(); }

    /** The recorded events that match the query, as /rd advanced search finds them. */
    private void search() {
        clearResults();
        // An empty query leaves the result list empty.
        if (searchBar.query().isEmpty()) return;
        for (RedstoneEvent e : DalreBexCommands.search(searchBar.query())) addResult("[" + e.getType() + "] " + e.getDescription());
    }

    @Override
    public boolean keyPressed(KeyEvent keyEvent) {
        int key = keyEvent.input();
        lastModifiers = keyEvent.modifiers();
        if (key == GLFW.GLFW_KEY_ESCAPE) { this.onClose(); return true; }
        // Any key the bar consumes, such as a deletion, reruns the search.
        if (searchBar.keyPressed(key, keyEvent.key(), lastModifiers)) { search(); return true; }
        return super.keyPressed(keyEvent);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Uses the modifiers saved by the last keyPressed, since the character event is passed on
        // as a bare codepoint.
        if (searchBar.charTyped((char) event.codepoint(), lastModifiers)) { search(); return true; }
        return super.charTyped(event);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
