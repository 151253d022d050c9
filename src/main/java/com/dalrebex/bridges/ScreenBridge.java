package com.dalrebex.bridges;

// =========================================================================
// FILE: bridges/ScreenBridge.java
// =========================================================================

public interface ScreenBridge {
    void openScreen(String screenName);
}
