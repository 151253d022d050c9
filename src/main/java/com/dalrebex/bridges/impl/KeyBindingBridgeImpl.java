package com.dalrebex.bridges.impl;

import com.dalrebex.bridges.KeyBindingBridge;

public class KeyBindingBridgeImpl implements KeyBindingBridge {

    /**
     * All three arguments are discarded; no mapping is registered here.
     */
    @Override
    public void registerKeyMapping(String name, int keyCode, String category) {
        // Key mappings are registered via KeyMappingHelper in DalreBexClient.
    }

    @Override
    public void registerAll() {
        // Input is handled through UIController.input().
    }

    /**
     * Always false for any keyCode, pressed or not.
     */
    @Override
    public boolean isPressed(int keyCode) {
        return false; // Key state is tracked by UIController.input()
    }
}
