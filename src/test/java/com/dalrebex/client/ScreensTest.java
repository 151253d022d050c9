/*
 * Records block placements through the recorder commands, then opens the timeline, replay, search
 * and inspector screens. Each screen is driven with key, character and scroll input, and every
 * result is read from the drawn "[screen]" lines.
 */
package com.dalrebex.client;

import static com.dalrebex.Game.LEVEL;
import static com.dalrebex.Game.run;
import static com.dalrebex.client.DalreBexClientTest.frame;
import static com.dalrebex.client.DalreBexClientTest.key;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrebex.Game;
import com.dalrebex.render.RenderManager;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import org.lwjgl.glfw.GLFW;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** F7 to F10 on a recorded session, through the loaded client. */
class ScreensTest {
    private static final Minecraft MC = Minecraft.getInstance();

    @BeforeEach
    void reset() {
        Game.reset();
        MC.setScreenAndShow(null);
    }

    /** Records one block placed at t, 64, z on each game time t (z apart for each test, so each place changes a block). */
    private static void record(int z, int... times) {
        run("/rd recorder start");
        for (int t : times) {
            // The game time set before each place becomes the event's tick, which the timeline
            // rows and the replay counter show.
            LEVEL.setGameTime(t);
            LEVEL.setBlock(new BlockPos(t, 64, z), Blocks.STONE.defaultBlockState(), 3);
        }
        run("/rd recorder stop");
    }

    /** A key pressed in the open screen, then a tick and a frame. */
    private static List<String> press(int key) {
        // The key goes to the open screen directly, not through the key mappings.
        MC.screen.keyPressed(new KeyEvent(key, 0, 0));
        return frame();
    }

    private static List<String> lines(List<String> frame, String prefix) {
        // With prefix "[", only event rows are kept; each is labelled by its tick in brackets.
        return frame.stream().filter(l -> l.startsWith("[screen] " + prefix)).toList();
    }

    @Test
    void timelineListsEventsScrollsZoomsAndKeepsTheSelectionInView() {
        // Forty placements, at ticks 0, 5, ..., 195.
        record(1, IntStream.range(0, 40).map(i -> 5 * i).toArray());
        List<String> rows = lines(key(InputConstants.KEY_F9), "[");
        // The list shows 29 rows, 10 pixels apart, from y 70 to y 350.
        assertEquals(29, rows.size());
        assertEquals("[screen] [0] BLOCK_PLACEMENT @10,70", rows.getFirst());
        press(GLFW.GLFW_KEY_RIGHT);
        assertTrue(press(GLFW.GLFW_KEY_RIGHT).contains("[screen] 100 @160,57"));
        // 45 presses run past the 40 events, and the view ends on the last event, tick 195. It
        // therefore starts 28 rows earlier, at tick 195 - 28 * 5 = 55.
        for (int i = 0; i < 45; i++) rows = lines(press(GLFW.GLFW_KEY_DOWN), "[");
        assertEquals(List.of("[screen] [55] BLOCK_PLACEMENT @10,70", "[screen] [195] BLOCK_PLACEMENT @10,350"),
            List.of(rows.getFirst(), rows.getLast()));
        MC.screen.mouseScrolled(0, 0, 0, 1);
        MC.screen.mouseScrolled(0, 0, 1, 0);
        // After both scrolls, the header still counts all 40 events over the range 0-195, and zoom
        // reads 1.2x.
        assertTrue(frame().contains("[screen] Events: 40  Range: 0-195  Zoom: 1.2x @5,20"));
    }

    @Test
    void timelineRulerLabelsTicksWhenTheRecordingStartsBetweenThem() {
        record(4, 93, 143);
        // With events at 93 and 143, the ruler still labels tick 100, although the recording
        // starts between two labelled ticks.
        assertTrue(key(InputConstants.KEY_F9).contains("[screen] 100 @14,57"));
    }

    @Test
    void replayPlaysStepsAndChangesSpeedOverTheRecordedTicks() {
        record(2, 10, 12, 20);
        // Replay opens paused on the first recorded tick, and LEFT at the start leaves it at 10.
        assertEquals(List.of("[screen] Tick: 10/20  Events: 3  Speed: 1x  PAUSED @10,28"),
            lines(key(InputConstants.KEY_F8), "Tick"));
        assertEquals("[screen] Tick: 10/20  Events: 3  Speed: 1x  PAUSED @10,28", lines(press(GLFW.GLFW_KEY_LEFT), "Tick").getFirst());
        press(GLFW.GLFW_KEY_RIGHT);
        press(GLFW.GLFW_KEY_UP);
        // After RIGHT, UP and SPACE, the replay is at tick 13, at 2x, and playing.
        assertEquals("[screen] Tick: 13/20  Events: 3  Speed: 2x  PLAYING @10,28", lines(press(GLFW.GLFW_KEY_SPACE), "Tick").getFirst());
        for (int i = 0; i < 3; i++) frame();
        // Playback stops on the last recorded tick, 20, and goes back to paused.
        assertEquals("[screen] Tick: 20/20  Events: 3  Speed: 2x  PAUSED @10,28", lines(frame(), "Tick").getFirst());
    }

    @Test
    void searchListsMatchingEventsAsTypedAndBackspaceEdits() {
        record(3, 5, 50);
        key(InputConstants.KEY_F10);
        "AT 5".chars().forEach(c -> MC.screen.charTyped(new CharacterEvent(c)));
        // The typed "AT 5" matches rows reading "at 5" and "at 50", so matching ignores case.
        assertEquals(2, lines(frame(), "[BLOCK_PLACEMENT] BLOCK_PLACEMENT at 5").size());
        MC.screen.charTyped(new CharacterEvent('0'));
        assertEquals(1, lines(frame(), "[BLOCK_PLACEMENT] BLOCK_PLACEMENT at 50, 64, 3").size());
        // Backspace removes the 0, so both rows match again.
        assertEquals(2, lines(press(GLFW.GLFW_KEY_BACKSPACE), "[BLOCK_PLACEMENT]").size());
        MC.screen.charTyped(new CharacterEvent('9'));
        // With "AT 59" nothing matches, and only the title, the query and the empty message are
        // drawn.
        assertEquals(List.of("[screen] Search @10,10", "[screen] AT 59 @12,27", "[screen] No results found @10,45"), lines(frame(), ""));
    }

    @Test
    void inspectorShowsTheClickedBlockOrSaysNothingIsSelected() {
        RenderManager.getInstance().selections().clear();
        // With the selections cleared, F7 shows the no-selection message.
        assertTrue(key(InputConstants.KEY_F7).contains("[screen] No selection - click a block or use F6 @115,45"));
        // The attack callback returns PASS, and F7 then shows the block's position, its dimension
        // and "-2, 2". That value matches the chunk holding x -20 and z 35: floor(-20 / 16) = -2
        // and floor(35 / 16) = 2.
        assertEquals(InteractionResult.PASS, AttackBlockCallback.EVENT.invoker().interact(MC.player, MC.level,
            InteractionHand.MAIN_HAND, new BlockPos(-20, 64, 35), Direction.UP));
        List<String> shown = key(InputConstants.KEY_F7);
        for (String value : List.of("-20, 64, 35 @115,45", "minecraft:overworld @115,55", "-2, 2 @115,65"))
            assertTrue(shown.contains("[screen] " + value), value);
    }
}
