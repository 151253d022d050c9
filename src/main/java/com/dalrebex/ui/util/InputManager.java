/*
 * Maps named key bindings to handlers and runs them. register stores a game KeyMapping and a
 * Runnable under the same name, so a repeated name replaces both. Both maps keep registration
 * order, which is the order handlers run in. Handlers fire either from handleKey on a raw GLFW
 * press or from tick when a mapping reports a consumed click. A handler that throws is logged and
 * does not stop the others. registerDefaults installs the function-key screen openers and the R
 * recording toggle.
 */
package com.dalrebex.ui.util;

import com.mojang.blaze3d.platform.InputConstants;
import com.dalrebex.DalreBex;
import com.dalrebex.recorder.RecorderService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public class InputManager {
    private final Map<String, KeyMapping> bindings = new LinkedHashMap<>();
    private final Map<String, Runnable> handlers = new LinkedHashMap<>();
    /**
     * Raw key codes currently held down, kept up to date by handleKey and queried by isPressed.
     */
    private final Set<Integer> pressedKeys = new HashSet<>();
    private static final KeyMapping.Category CATEGORY_RDEBUG = new KeyMapping.Category(
        Identifier.fromNamespaceAndPath("minecraft", "redstone_debugger")
    );

    public void register(String name, int key, String category, Runnable handler) {
        // Every mapping is placed in CATEGORY_RDEBUG.
        bindings.put(name, new KeyMapping(name, InputConstants.Type.KEYSYM, key, CATEGORY_RDEBUG));
        handlers.put(name, handler);
    }

    public void handleKey(int key, int action) {
        // GLFW repeat events neither change the pressed set nor trigger handlers.
        if (action == GLFW.GLFW_PRESS) pressedKeys.add(key);
        else if (action == GLFW.GLFW_RELEASE) pressedKeys.remove(key);
        if (action == GLFW.GLFW_PRESS) {
            // The event is built with scan code 0 and no modifier bits before it is matched
            // against each mapping.
            KeyEvent keyEvent = new KeyEvent(key, 0, 0);
            bindings.forEach((name, mapping) -> {
                if (mapping.matches(keyEvent)) {
                    Runnable h = handlers.get(name);
                    if (h != null) try {
                        h.run();
                    } catch (Exception e) {
                        DalreBex.LOGGER.error("Key '{}' failed: {}", name, e.getMessage());
                    }
                }
            });
        }
    }

    public boolean isPressed(int key) {
        return pressedKeys.contains(key);
    }

    public void tick() {
        for (var entry : handlers.entrySet()) {
            KeyMapping mapping = bindings.get(entry.getKey());
            // consumeClick takes one queued click, so each binding's handler runs at most once per
            // tick call.
            if (mapping != null && mapping.consumeClick()) {
                try {
                    entry.getValue().run();
                } catch (Exception e) {
                    DalreBex.LOGGER.error("Key '{}' failed: {}", entry.getKey(), e.getMessage());
                }
            }
        }
    }

    /**
     * Loads the screen class by name and builds it with its public no-argument constructor. If
     * loading or construction fails, or the object is not a Screen, it falls back to a chat hint.
     * For example, name "Dashboard" gives "Use /rd dashboard or /rd advanced dashboard for
     * Dashboard".
     */
    private void openScreen(String name, String className) {
        try {
            Class<?> cls = Class.forName(className);
            Object screen = cls.getConstructor().newInstance();
            if (screen instanceof Screen s) {
                Minecraft.getInstance().setScreenAndShow(s);
                DalreBex.LOGGER.debug("Opened screen: {}", name);
                return;
            }
        } catch (Exception ignored) {}
        LocalPlayer p = Minecraft.getInstance().player;
        // Underscores become spaces only in the second command form.
        if (p != null) p.sendSystemMessage(Component.literal("Use /rd " + name.toLowerCase() + " or /rd advanced " + name.toLowerCase().replace("_", " ") + " for " + name));
    }

    private void msg(String text) {
        LocalPlayer p = Minecraft.getInstance().player;
        // Sends nothing when there is no local player, and any failure while sending is ignored.
        if (p != null) try { p.sendSystemMessage(Component.literal(text)); } catch (Exception ignored) { }
    }

    public void registerDefaults() {
        register("rdebug.dashboard", InputConstants.KEY_F6, "Redstone Debugger", () -> openScreen("Dashboard","com.dalrebex.ui.screens.DashboardScreen"));
        register("rdebug.inspector", InputConstants.KEY_F7, "Redstone Debugger", () -> openScreen("Inspector","com.dalrebex.ui.screens.InspectorScreen"));
        register("rdebug.replay", InputConstants.KEY_F8, "Redstone Debugger", () -> openScreen("Replay","com.dalrebex.ui.screens.ReplayScreen"));
        register("rdebug.timeline", InputConstants.KEY_F9, "Redstone Debugger", () -> openScreen("Timeline","com.dalrebex.ui.screens.TimelineScreen"));
        register("rdebug.search", InputConstants.KEY_F10, "Redstone Debugger", () -> openScreen("Search","com.dalrebex.ui.screens.SearchScreen"));
        register("rdebug.export", InputConstants.KEY_F12, "Redstone Debugger", () -> msg("F12: /rd advanced export"));
        // R toggles recording; on stop, the message reports the event count of the recorder's
        // timeline.
        register("rdebug.recorder", InputConstants.KEY_R, "Redstone Debugger", () -> {
            RecorderService r = DalreBex.getRecorderService();
            if (r.isRecording()) {
                r.stopRecording();
                msg("Stopped - " + r.getTimeline().getEventCount() + " events");
            } else {
                r.startRecording(0L, 0);
                msg("Recording started");
            }
        });
    }

    /**
     * Read-only view over the live mapping values, in registration order.
     */
    public Collection<KeyMapping> allBindings() { return Collections.unmodifiableCollection(bindings.values()); }
}
