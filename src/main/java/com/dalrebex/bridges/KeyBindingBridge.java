/*
 * Registers named key mappings under a category and reports key press state.
 */
package com.dalrebex.bridges;

public interface KeyBindingBridge {
    void registerKeyMapping(String name, int keyCode, String category);
    void registerAll();
    boolean isPressed(int keyCode);
}
