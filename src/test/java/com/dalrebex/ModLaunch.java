package com.dalrebex;

import net.fabricmc.loader.impl.Launcher;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Starts the mod through the loader's part before any test class loads,
 * so that the weaver is in place when the first Minecraft class does.
 */
public class ModLaunch implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // A failure here ends the session before any test runs, keeping the cause.
            Launcher.launch();
        } catch (Exception e) {
            throw new IllegalStateException("mod start failed", e);
        }
    }
}
