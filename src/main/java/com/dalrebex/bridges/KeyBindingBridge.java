package com.dalrebex.bridges;

// =========================================================================
// FILE: bridges/KeyBindingBridge.java
// =========================================================================

public interface KeyBindingBridge {
    void registerKeyMapping(String name, int keyCode, String category);
    void registerAll();
    boolean isPressed(int keyCode);
}
