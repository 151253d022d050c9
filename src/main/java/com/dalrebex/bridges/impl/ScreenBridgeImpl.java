/*
 * Screen bridge whose openScreen does nothing; it holds the Minecraft client instance taken when
 * the object is created.
 */
package com.dalrebex.bridges.impl;

import com.dalrebex.bridges.ScreenBridge;

import net.minecraft.client.Minecraft;

public class ScreenBridgeImpl implements ScreenBridge {

    private final Minecraft client = Minecraft.getInstance();

    @Override
    public void openScreen(String screenName) {
        // No-op.
    }
}
