package com.dalrebex.bridges.impl;

import com.dalrebex.bridges.HudRegistrationBridge;

// =========================================================================
// FILE: bridges/impl/HudRegistrationBridgeImpl.java
// =========================================================================

public class HudRegistrationBridgeImpl implements HudRegistrationBridge {

    @Override
    public void registerHud(Runnable hudRenderCallback) {
        // HUD registration is handled directly in DalreBexClient.onInitializeClient()
        // via HudElementRegistry.attachElementBefore().
    }

    @Override
    public boolean isAvailable() {
        return false; // HUD API is handled directly
    }
}
