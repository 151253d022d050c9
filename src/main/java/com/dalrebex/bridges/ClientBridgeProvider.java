/*
 * Static holder for the four client bridges, set in one initialize call and read through the
 * accessors. Every accessor returns null until then.
 */
package com.dalrebex.bridges;

public class ClientBridgeProvider {

    private static DrawContextBridge drawContext;
    private static HudRegistrationBridge hud;
    private static KeyBindingBridge keyBindings;
    private static ScreenBridge screens;

    public static void initialize(DrawContextBridge drawCtx, HudRegistrationBridge hudReg,
                                  KeyBindingBridge keyBinds, ScreenBridge scr) {
        drawContext = drawCtx;
        hud = hudReg;
        keyBindings = keyBinds;
        screens = scr;
    }

    public static DrawContextBridge drawContext() { return drawContext; }
    public static HudRegistrationBridge hud() { return hud; }
    public static KeyBindingBridge keyBindings() { return keyBindings; }
    public static ScreenBridge screens() { return screens; }

    /**
     * drawContext is left out of this check, so this is true while drawContext() stays null, as
     * the client passes null for it.
     */
    public static boolean isInitialized() {
        return hud != null && keyBindings != null && screens != null;
    }
}
