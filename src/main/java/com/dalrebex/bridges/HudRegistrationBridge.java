package com.dalrebex.bridges;

// =========================================================================
// FILE: bridges/HudRegistrationBridge.java
// =========================================================================

public interface HudRegistrationBridge {
    void registerHud(Runnable hudRenderCallback);
    boolean isAvailable();
}
