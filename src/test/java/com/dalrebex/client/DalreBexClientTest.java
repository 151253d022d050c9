/*
 * Runs the loaded client the way a player would: key mappings are clicked and mouse clicks go to
 * the open screen. Each input is followed by one tick and one frame, and the drawn text comes back
 * as lines such as "[hud] Recorder: IDLE @2,2", the text followed by its x,y. The tests check the
 * HUD, the F-key screens, the dashboard grid and the settings pages from those lines. ScreensTest
 * reuses frame and key.
 */
package com.dalrebex.client;

import static com.dalrebex.Game.LEVEL;
import static com.dalrebex.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrebex.DalreBex;
import com.dalrebex.Game;
import com.dalrebex.render.RenderManager;
import com.dalrebex.ui.screens.DashboardScreen;
import com.dalrebex.ui.screens.InspectorScreen;
import com.dalrebex.ui.screens.ReplayScreen;
import com.dalrebex.ui.screens.SearchScreen;
import com.dalrebex.ui.screens.SettingsScreen;
import com.dalrebex.ui.screens.TimelineScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client entrypoint as the loader ran it: registrations, HUD, keys, dashboard, settings. */
class DalreBexClientTest {
    private static final Minecraft MC = Minecraft.getInstance();

    @BeforeEach
    void reset() {
        // Each test starts with the recorder stopped and empty and no screen open, because the HUD
        // and key tests read both.
        Game.reset();
        MC.setScreenAndShow(null);
    }

    /** One client tick and one frame, as the game runs them after an input; returns the text drawn. */
    static List<String> frame() {
        MC.tick();
        List<String> drawn = new ArrayList<>();
        // Each drawn text reaches the callback in drawing order, so the list keeps that order.
        MC.extractFrame(drawn::add);
        return drawn;
    }

    static List<String> key(int key) {
        // Clicking every mapping bound to the code fires whichever action owns that key, and the
        // frame that follows shows the effect.
        for (KeyMapping m : KeyMappingHelper.mappings()) if (m.key() == key) m.click();
        return frame();
    }

    private static List<String> click(int x, int y) {
        MC.screen.mouseClicked(new MouseButtonEvent(x, y), false);
        return frame();
    }

    private static int eventsShown() {
        // For "[hud] Events: 7 @2,12", the split gives "[hud]", "Events:", "7" and "@2,12", so
        // index 2 is the count. The line is drawn only while recording, and without it orElseThrow
        // fails the test.
        return frame().stream().filter(l -> l.startsWith("[hud] Events: "))
            .mapToInt(l -> Integer.parseInt(l.split(" ")[2])).findFirst().orElseThrow();
    }

    @Test
    void clientStartRegistersHudElementAndNamedKeyMappings() throws Exception {
        assertNotNull(HudElementRegistry.elements().get(Identifier.fromNamespaceAndPath("dalrebex", "hud_overlay")));
        List<String> names = KeyMappingHelper.mappings().stream().map(KeyMapping::getName).toList();
        // The list is checked in registration order, and each name must also have an entry in the
        // bundled en_us.json.
        assertEquals(List.of("rdebug.dashboard", "rdebug.inspector", "rdebug.replay", "rdebug.timeline",
            "rdebug.search", "rdebug.export", "rdebug.recorder"), names);
        try (var in = getClass().getResourceAsStream("/assets/dalrebex/lang/en_us.json")) {
            JsonObject lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String name : names) assertTrue(lang.has(name), name);
        }
    }

    @Test
    void hudShowsRecorderStateAndGrowingEventCount() {
        // When idle, the HUD draws only the recorder line. Once recording, it adds the event count
        // ten pixels lower.
        assertEquals(List.of("[hud] Recorder: IDLE @2,2"), frame());
        run("/rd recorder start");
        assertEquals(List.of("[hud] Recorder: REC @2,2", "[hud] Events: 0 @2,12"), frame());
        LEVEL.setBlock(new BlockPos(40, 64, 40), Blocks.LEVER.defaultBlockState(), 3);
        int placed = eventsShown();
        LEVEL.setBlock(new BlockPos(40, 64, 40), Blocks.AIR.defaultBlockState(), 3);
        // Placing the lever and then removing it each add events, so the count must be positive
        // after the first and larger after the second.
        assertTrue(placed > 0 && eventsShown() > placed);
    }

    /** Frames at a steady pace: the frame time is the time from one frame to the next, measured once a frame. */
    @Test
    void hudFrameTimeIsTheTimeBetweenFrames() throws InterruptedException {
        long start = System.nanoTime();
        for (int i = 0; i < 300; i++) {
            frame();
            Thread.sleep(2);
        }
        // Elapsed wall time over 300 frames gives the real time per frame, which is at least the 2
        // ms sleep. The measured frame time must reach 75% of it, so a measure that counted only
        // the work inside a frame would fail.
        double perFrameMs = (System.nanoTime() - start) / 1_000_000.0 / 300;
        double measured = RenderManager.getInstance().frameTimeMs();
        assertTrue(measured > 0.75 * perFrameMs, measured + " ms measured, " + perFrameMs + " ms a frame");
    }

    @Test
    void keysOpenTheirScreensAndRTogglesRecording() {
        Map<Integer, Class<?>> screens = Map.of(InputConstants.KEY_F6, DashboardScreen.class,
            InputConstants.KEY_F7, InspectorScreen.class, InputConstants.KEY_F8, ReplayScreen.class,
            InputConstants.KEY_F9, TimelineScreen.class, InputConstants.KEY_F10, SearchScreen.class);
        // Each F key must draw something and leave its screen open.
        screens.forEach((k, screen) -> {
            assertFalse(key(k).isEmpty());
            assertInstanceOf(screen, MC.screen);
        });
        // The first R press starts recording and the second stops it.
        key(InputConstants.KEY_R);
        assertTrue(DalreBex.getRecorderService().isRecording());
        key(InputConstants.KEY_R);
        assertFalse(DalreBex.getRecorderService().isRecording());
    }

    @Test
    void dashboardButtonsActWhenClickedAndHintsNameRealCommands() {
        List<String> hints = new ArrayList<>();
        LocalPlayer steve = MC.player;
        // This player collects the hints the dashboard buttons send as client messages. The
        // finally block puts the real player back.
        MC.player = new LocalPlayer("Steve") {
            @Override public void displayClientMessage(Component message, boolean overlay) { hints.add(message.getString()); }
        };
        try {
            Class<?>[] opened = {null, TimelineScreen.class, ReplayScreen.class,
                InspectorScreen.class, SearchScreen.class, SettingsScreen.class,
                DashboardScreen.class, DashboardScreen.class, DashboardScreen.class};
            for (int i = 0; i < 9; i++) {
                key(InputConstants.KEY_F6);
                // The nine buttons form a 3 by 3 grid: columns at x 170, 320 and 470, rows at y
                // 65, 125 and 185. For i = 5, x = 170 + 150 * 2 = 470 and y = 65 + 60 * 1 = 125,
                // which is the Settings button. The first button starts recording and the last
                // three keep the dashboard open.
                click(170 + 150 * (i % 3), 65 + 60 * (i / 3));
                if (i == 0) assertTrue(DalreBex.getRecorderService().isRecording());
                else assertInstanceOf(opened[i], MC.screen);
            }
            // Four hints arrive, and the last three are checked. Each is cut from its third
            // character up to " —", and the command it names is run. The reply must not be an
            // unknown or incorrect command error.
            assertEquals(4, hints.size());
            for (String hint : hints.subList(1, 4))
                assertFalse(run(hint.substring(2, hint.indexOf(" —"))).matches("(?s)§c(Unknown|Incorrect).*"), hint);
        } finally {
            MC.player = steve;
        }
    }

    @Test
    void settingsFromTheDashboardShowsEachPageAndTheRealBindings() {
        key(InputConstants.KEY_F6);
        // This is the same grid cell as i = 5 above, the Settings button.
        click(470, 125);
        List<String> pages = List.of("Recorder", "Rendering", "Performance", "UI", "Keyboard");
        List<String> shown = List.of();
        for (int i = 0; i < pages.size(); i++) {
            // Page tabs run down the left at x 20, 20 pixels apart from y 35, so Keyboard at i = 4
            // sits at y 115. Each click must draw that page's title at 170,30.
            shown = click(20, 35 + 20 * i);
            assertTrue(shown.contains("[screen] " + pages.get(i) + " @170,30"), pages.get(i));
        }
        // After the loop the Keyboard page is shown. Its binding rows are the lines at x 175, and
        // substring(9, ...) drops the nine-character "[screen] " prefix and the trailing position.
        assertEquals(List.of("F6: Open Dashboard", "F7: Open Inspector", "F8: Open Replay", "F9: Open Timeline",
            "F10: Open Search", "F12: Export Hint", "R: Toggle Recorder"),
            shown.stream().filter(l -> l.contains(" @175,")).map(l -> l.substring(9, l.lastIndexOf(" @"))).toList());
    }
}
