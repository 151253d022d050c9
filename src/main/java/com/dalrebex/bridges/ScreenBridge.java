/*
 * Opens a screen chosen by its name.
 */
package com.dalrebex.bridges;

public interface ScreenBridge {
    void openScreen(String screenName);
}
