/*
 * Takes a HUD render callback and reports whether registration is available.
 */
package com.dalrebex.bridges;

public interface HudRegistrationBridge {
    void registerHud(Runnable hudRenderCallback);
    boolean isAvailable();
}
