/*
 * Drives the /rd command tree as typed text through Game.run and checks the exact replies against
 * a small recording built fresh in each test. Game.reset runs before every test, so no recorder
 * state or events from one test reach the next. recordCircuit is the shared fixture: it starts the
 * recorder, feeds three hand-made events straight into the recorder service and stops it again.
 * Most tests first check a command's reply on an empty recording, then call recordCircuit and
 * check the reply computed from those events, two at tick 5 and one at tick 7.
 */
package com.dalrebex.commands;

import static com.dalrebex.Game.LEVEL;
import static com.dalrebex.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrebex.DalreBex;
import com.dalrebex.Game;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The /rd commands through the loaded mod's dispatcher. */
class DalreBexCommandsTest {

    /**
     * Clearing before each test matters because several tests begin by expecting replies such as
     * "§cNo events" or "§cNot recording".
     */
    @BeforeEach
    void reset() { Game.reset(); }

    /** A lever turned on, a wire powered by it and a lamp that never lights, at ticks 5 and 7. */
    private static void recordCircuit() {
        // Starts the recorder before the events are fed in, and the stop at the end leaves it in
        // the stopped state the command tests rely on.
        run("/rd recorder start");
        // A powered lever and a wire at power 14 give the diagnosis its one power source, while
        // the lamp keeps its default state, and the debug test expects that lamp to be named.
        BlockState lever = Blocks.LEVER.defaultBlockState().setValue(LeverBlock.POWERED, true);
        BlockState wire = Blocks.REDSTONE_WIRE.defaultBlockState().setValue(RedStoneWireBlock.POWER, 14);
        // Two events share tick 5 and one sits at tick 7, which gives /rd timeline its range of 5
        // to 7 and leaves tick 6 empty.
        record(5, RedstoneEvent.EventType.LEVER_TOGGLE, new BlockPos(0, 64, 0), lever, "Lever ON at 0, 64, 0");
        record(5, RedstoneEvent.EventType.WIRE_POWER_CHANGE, new BlockPos(1, 64, 0), wire, "Wire power=14 at 1, 64, 0");
        record(7, RedstoneEvent.EventType.BLOCK_UPDATE, new BlockPos(3, 64, 0), Blocks.REDSTONE_LAMP.defaultBlockState(), "Lamp update at 3, 64, 0");
        run("/rd recorder stop");
    }

    /**
     * Builds a RedstoneEvent at the given tick and hands it to the recorder service directly,
     * without going through any world hook; the remaining zero and null arguments are not checked
     * by any assertion here.
     */
    private static void record(int tick, RedstoneEvent.EventType type, BlockPos pos, BlockState state, String desc) {
        DalreBex.getRecorderService().recordEvent(new RedstoneEvent(tick, 0, type, pos, LEVEL, state, null, desc, 0L, null));
    }

    @Test
    void modStartRegistersRdAndWeavesTheHooks() throws Exception {
        // An "rd" child on the root of the server's dispatcher shows that the mod's start
        // registered the command tree.
        assertNotNull(Game.SERVER.getCommands().getDispatcher().getRoot().getChildren().get("rd"));
        // The handler$LevelMixin$onSetBlock method exists on Level only once the mixin has been
        // applied to it, so finding it by reflection shows the hook is in place.
        assertNotNull(Level.class.getDeclaredMethod("handler$LevelMixin$onSetBlock", BlockPos.class, BlockState.class,
            int.class, org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable.class));
        // Right after start, doctor reports no issues and a running watchdog.
        assertEquals("Issues: 0 | Watchdog: RUNNING", run("/rd advanced doctor"));
    }

    @Test
    void recorderStartStopClearAndWrongState() {
        // Stop before any start is refused with a red (§c) reply instead of being ignored.
        assertEquals("§cNot recording", run("/rd recorder stop"));
        assertEquals("Recording started", run("/rd recorder start"));
        // A second start is refused, and isRecording confirms that the first start still holds.
        assertEquals("§cAlready recording", run("/rd recorder start"));
        assertTrue(DalreBex.getRecorderService().isRecording());
        assertEquals("Recording complete", run("/rd recorder stop"));
        // recordCircuit runs its own start and stop, which works here only because the recorder
        // was just stopped.
        recordCircuit();
        // The zero event count shows that clear emptied the timeline and did more than reply.
        assertEquals("Cleared", run("/rd recorder clear"));
        assertEquals(0, DalreBex.getRecorderService().getTimeline().getEventCount());
    }

    /** Clear and export need a gamemaster (op level 2): to any other player they are not there. */
    @Test
    void recorderClearAndExportNeedAnOp() {
        recordCircuit();
        // "rd recorder " is 12 characters, so at permission level 0 the hidden clear literal makes
        // parsing fail at position 12, where "clear" begins; the count below shows the three
        // events survived.
        assertEquals("§cIncorrect argument for command at position 12: ... recorder <--[HERE]", run("/rd recorder clear", 0));
        // Export is hidden under "advanced" in the same way.
        assertEquals("§cIncorrect argument for command at position 12: ... advanced <--[HERE]", run("/rd advanced export", 0));
        assertEquals(3, DalreBex.getRecorderService().getTimeline().getEventCount());
    }

    @Test
    void timelineListsEventsAndTicks() {
        assertEquals("§cNo events", run("/rd timeline"));
        recordCircuit();
        // Passing the reply as the assertion message makes a failure show what the command
        // actually printed.
        assertTrue(run("/rd timeline").startsWith("3 events from tick 5 to 7"), run("/rd timeline"));
        // Tick 5 holds the lever and the wire events, so the listing counts 2 and includes the
        // wire's description.
        String tick5 = run("/rd timeline 5");
        assertTrue(tick5.startsWith("Tick 5 (2 events)") && tick5.contains("Wire power=14"), tick5);
        // Tick 6 lies inside the recorded range but holds no events, and it gets its own reply.
        assertEquals("§cNo events at tick 6", run("/rd timeline 6"));
    }

    @Test
    void debugExplainAndHighlightFollowTheDiagnosis() {
        // Running debug on an empty recording still leaves highlight with no result, as the next
        // line expects.
        run("/rd debug");
        assertEquals("Run /rd debug first", run("/rd highlight"));
        recordCircuit();
        String debug = run("/rd debug");
        // The lamp is named in the report, and the lever is counted as the single power source.
        assertTrue(debug.contains("Redstone lamp") && debug.contains("1 power source"), debug);
        assertTrue(run("/rd highlight").startsWith("Problem at: "), run("/rd highlight"));
        // Explain prints, word for word, the explanation of the diagnostic engine's last result.
        assertEquals(DalreBex.getRecorderService().getDiagnosticEngine().getLastResult().explanation(), run("/rd explain"));
        // An idle piston (its name holds "on"), then the same piston extending
        run("/rd recorder start");
        BlockPos piston = new BlockPos(5, 64, 0);
        record(8, RedstoneEvent.EventType.BLOCK_UPDATE, piston, Blocks.PISTON.defaultBlockState(), "Piston update at 5, 64, 0");
        // A bare BLOCK_UPDATE leaves the piston NOT ACTIVATED, even though "Piston" contains "on".
        assertTrue(run("/rd debug").contains("Piston at 5, 64, 0 — §cNOT ACTIVATED"), run("/rd debug"));
        // A PISTON_EXTEND at the same position turns it ACTIVATED and removes the "never received
        // power" line.
        record(9, RedstoneEvent.EventType.PISTON_EXTEND, piston, Blocks.PISTON.defaultBlockState(), "Piston EXTENDING north at 5, 64, 0");
        String extended = run("/rd debug");
        assertTrue(extended.contains("Piston at 5, 64, 0 — §aACTIVATED") && !extended.contains("never received power"), extended);
    }

    @Test
    void secondaryCommandsComputeFromTheRecording() {
        recordCircuit();
        // Stats count the single LEVER_TOGGLE as one lever.
        assertTrue(run("/rd stats").contains("Levers: §e1"), run("/rd stats"));
        assertTrue(run("/rd score").contains("Overall:"), run("/rd score"));
        assertTrue(run("/rd path").contains("Signal Path"), run("/rd path"));
        // Heatmap counts one update at the lever's position.
        assertTrue(run("/rd heatmap").contains("0, 64, 0 §7- 1 updates"), run("/rd heatmap"));
        // Visualize is checked only for a non-empty reply.
        assertTrue(run("/rd visualize").length() > 0);
    }

    @Test
    void compareShowsFirstAndLastEvent() {
        assertEquals("§cNo events to compare", run("/rd compare"));
        recordCircuit();
        String out = run("/rd compare");
        // The lever at tick 5 was recorded first and the lamp update at tick 7 last, so both
        // orders agree.
        assertTrue(out.contains("First event: §e[LEVER_TOGGLE] at 0, 64, 0 tick 5"), out);
        assertTrue(out.contains("Last event: §e[BLOCK_UPDATE] at 3, 64, 0 tick 7"), out);
    }

    @Test
    void helpListsTheCommands() {
        // The top-level help points to advanced, and the advanced help lists the timeline syntax.
        assertTrue(run("/rd help").contains("/rd advanced   - All other commands"));
        assertTrue(run("/rd advanced help").contains("/rd timeline [tick]"));
    }

    @Test
    void advancedAnalyzeReportSearch() {
        assertEquals("§cNo events", run("/rd advanced analyze"));
        assertEquals("§cNo events", run("/rd advanced report"));
        recordCircuit();
        // The counts come from recordCircuit's three events, one WIRE_POWER_CHANGE and one
        // LEVER_TOGGLE among them.
        assertEquals("Analysis: 3 events, 1 wire changes, 1 lever toggles", run("/rd advanced analyze"));
        assertTrue(run("/rd advanced report").contains("[WIRE_POWER_CHANGE] tick=5 Wire power=14 at 1, 64, 0"));
        // "LAMP update" matches "Lamp update at 3, 64, 0" despite the case difference, while
        // "piston" matches none of the three descriptions.
        assertTrue(run("/rd advanced search LAMP update").startsWith("Found 1:"));
        assertEquals("§cNo matches", run("/rd advanced search piston"));
    }

    @Test
    void advancedExportWritesTheRecordingAsJson() {
        assertEquals("§cNo events", run("/rd advanced export"));
        recordCircuit();
        String out = run("/rd advanced export");
        // The reply is a count line followed by the JSON text, whose dimension is the one LEVEL
        // belongs to.
        assertTrue(out.startsWith("Exported 3 events\n{"), out);
        assertTrue(out.contains("\"dimension\":\"minecraft:overworld\"") && out.contains("\"description\":\"Lever ON at 0, 64, 0\""), out);
    }

    @Test
    void advancedPerfDoctorSdk() {
        // A freshly reset game reports no scheduled tasks and no plugins.
        assertTrue(run("/rd advanced perf").contains("Scheduled tasks: 0"));
        assertEquals("Plugins: 0", run("/rd advanced sdk"));
    }

    @Test
    void wrongCommandsGiveTheDispatchersError() {
        // The slash is not counted, and "rd " is 3 characters, so an unknown literal fails at
        // position 3, where "foo" begins.
        assertEquals("§cIncorrect argument for command at position 3: rd <--[HERE]", run("/rd foo"));
        assertEquals("§cInvalid integer 'abc' at position 12: ... timeline <--[HERE]", run("/rd timeline abc"));
        // The tick argument has a floor of 0, so the parser rejects -1 before the command runs.
        assertEquals("§cInteger must not be less than 0, found -1 at position 12: ... timeline <--[HERE]", run("/rd timeline -1"));
        // Search without its query is reported as incomplete, not as a wrong argument.
        assertTrue(run("/rd advanced search").startsWith("§cUnknown or incomplete command"));
    }
}
