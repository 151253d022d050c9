package com.dalrebex.bridges.impl;

import com.dalrebex.bridges.HudRegistrationBridge;

public class HudRegistrationBridgeImpl implements HudRegistrationBridge {

    @Override
    public void registerHud(Runnable hudRenderCallback) {
        // HUD registration is handled directly in DalreBexClient.onInitializeClient()
        // via HudElementRegistry.attachElementBefore().
    }

    /**
     * Always false, so callers can tell that registerHud adds nothing.
     */
    @Override
    public boolean isAvailable() {
        return false; // HUD API is handled directly
    }
}
