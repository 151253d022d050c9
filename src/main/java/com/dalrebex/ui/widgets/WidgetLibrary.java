/*
 * Groups small immediate-mode GUI pieces: a one-line search field, a tree data holder, a
 * label/value grid, and static helpers that draw tooltips, progress bars and badges. Each render
 * call draws directly through GuiGraphicsExtractor with the client font every frame. Widgets keep
 * only their own state, so callers must forward focus, key and character input themselves.
 */
package com.dalrebex.ui.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.lwjgl.glfw.GLFW;

public class WidgetLibrary {
    
    public static class SearchBar {
        private String query = "";
        private boolean focused = false;
        
        public void render(GuiGraphicsExtractor graphics, int x, int y, int width) {
            // The bar is 14 pixels tall; "Search..." is shown in grey while the query is empty or
            // unfocused text is shown.
            int bg = focused ? 0xFF333355 : 0xFF222244;
            graphics.fill(x, y, x + width, y + 14, bg);
            graphics.text(Minecraft.getInstance().font, 
                    query.isEmpty() ? "Search..." : query, x + 2, y + 2, 
                    focused ? 0xFFFFFFFF : 0xFF888888, false);
        }
        
        /** GLFW sends Backspace as a key, not as a character. */
        public boolean keyPressed(int key, int scanCode, int modifiers) { return key == GLFW.GLFW_KEY_BACKSPACE && charTyped('\b', modifiers); }
        /**
         * Input is ignored unless focused. Backspace removes the last character, and only
         * printable ASCII 32 to 126 is appended. An 'é' or a backspace on an empty query returns
         * false and leaves the query unchanged.
         */
        public boolean charTyped(char codePoint, int modifiers) {
            if (!focused) return false;
            if (codePoint == '\b' && !query.isEmpty()) { query = query.substring(0, query.length()-1); return true; }
            if (codePoint >= 32 && codePoint <= 126) { query += codePoint; return true; }
            return false;
        }
        
        public void setFocused(boolean f) { this.focused = f; }
        public boolean isFocused() { return focused; }
        public String query() { return query; }
        public void clear() { query = ""; }
    }
    
    public static class TreeView<T> {
        /**
         * The two-argument constructor starts with a new mutable children list that callers can
         * append to.
         */
        public record TreeNode<T>(T data, String label, List<TreeNode<T>> children) {
            public TreeNode(T data, String label) { this(data, label, new ArrayList<>()); }
        }
        
        private final List<TreeNode<T>> roots = new ArrayList<>();
        /**
         * Stores roots and a select callback; no drawing or selection logic lives in this class.
         */
        private Consumer<T> onSelect;
        
        public void addRoot(T data, String label) { roots.add(new TreeNode<>(data, label)); }
        public void setOnSelect(Consumer<T> handler) { this.onSelect = handler; }
    }
    
    public static class PropertyGrid {
        public record PropertyEntry(String label, String value) {}
        
        private final List<PropertyEntry> entries = new ArrayList<>();
        
        public void add(String label, String value) {
            entries.add(new PropertyEntry(label, value));
        }
        
        public void clear() { entries.clear(); }
        
        /**
         * Rows are 10 pixels apart, with grey labels at x and white values at x plus labelWidth.
         */
        public void render(GuiGraphicsExtractor graphics, int x, int y, int labelWidth) {
            int cy = y;
            for (PropertyEntry entry : entries) {
                graphics.text(Minecraft.getInstance().font, entry.label(), x, cy, 0xFF888888, false);
                graphics.text(Minecraft.getInstance().font, entry.value(), x + labelWidth, cy, 0xFFFFFFFF, false);
                cy += 10;
            }
        }
    }
    
    public static void drawTooltip(GuiGraphicsExtractor graphics, String text, int x, int y, int bgColor, int textColor) {
        // The box is 4 pixels wider than the text and 12 tall, with the text inset by 2.
        int w = Minecraft.getInstance().font.width(text) + 4;
        graphics.fill(x, y, x + w, y + 12, bgColor);
        graphics.text(Minecraft.getInstance().font, text, x + 2, y + 2, textColor, false);
    }
    
    public static void drawProgressBar(GuiGraphicsExtractor graphics, int x, int y, int w, int h, 
                                        double progress, int fg, int bg) {
        graphics.fill(x, y, x + w, y + h, bg);
        // Progress is clamped to 0..1 and truncated, so w 100 at 0.375 fills 37 pixels.
        graphics.fill(x, y, x + (int)(w * Math.min(1, Math.max(0, progress))), y + h, fg);
    }
    
    public static void drawBadge(GuiGraphicsExtractor graphics, String text, int x, int y, int color) {
        int w = Minecraft.getInstance().font.width(text) + 6;
        // The colour's alpha is replaced by 0xCC and its RGB is kept: 0xFF00FF00 gives 0xCC00FF00.
        graphics.fill(x, y, x + w, y + 12, 0xCC000000 | (color & 0x00FFFFFF));
        graphics.text(Minecraft.getInstance().font, text, x + 3, y + 2, 0xFFFFFFFF, false);
    }
}
