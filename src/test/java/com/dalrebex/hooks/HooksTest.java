/*
 * Calls real block and level methods directly and checks which RedstoneEvents the mod's hooks
 * record, comparing both the order of event types and the descriptions. Game.reset runs before
 * every test, and most tests start the recorder first, because the stopped-recorder test expects
 * nothing to be kept otherwise. Four helpers each drive one family of targets at a given position.
 * The later tests reuse them to check the shared tick stamp and how a hooked session looks in /rd
 * timeline and /rd debug.
 */
package com.dalrebex.hooks;

import static com.dalrebex.Game.LEVEL;
import static com.dalrebex.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalrebex.DalreBex;
import com.dalrebex.Game;
import com.dalrebex.events.RedstoneEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The 13 hooks, woven into their targets by the loaded mod, record when the targets run. */
class HooksTest {
    /**
     * The player whose name the lever and button descriptions carry as "by Steve".
     */
    private static final Player STEVE = new Player("Steve");
    /**
     * Passed to the block tick methods that take a random source; none of its values is checked.
     */
    private static final RandomSource RANDOM = RandomSource.create();

    /**
     * Each test starts from a cleared recorder, so types() and descriptions() hold only that
     * test's own events.
     */
    @BeforeEach
    void reset() { Game.reset(); }

    /**
     * Reads the recorded events, in order, from the recorder service's timeline on every call.
     */
    private static List<RedstoneEvent> events() { return DalreBex.getRecorderService().getTimeline().getEvents(); }
    /**
     * Joins the event types into one bracketed string, so a whole sequence is compared in a single
     * assertEquals.
     */
    private static String types() { return events().stream().map(RedstoneEvent::type).toList().toString(); }
    private static List<String> descriptions() { return events().stream().map(RedstoneEvent::description).toList(); }

    // ── the targets, each family at its own place (x, y, z) and the two next to it along x

    private static void inputDevices(BlockPos p) {
        ((LeverBlock) Blocks.LEVER).useWithoutItem(Blocks.LEVER.defaultBlockState(), LEVEL, p, STEVE,
            new BlockHitResult(Vec3.atCenterOf(p), Direction.UP, p));
        ((ButtonBlock) Blocks.STONE_BUTTON).press(Blocks.STONE_BUTTON.defaultBlockState(), LEVEL, p.offset(1, 0, 0), STEVE);
        ((PressurePlateBlock) Blocks.STONE_PRESSURE_PLATE).tick(
            Blocks.STONE_PRESSURE_PLATE.defaultBlockState().setValue(PressurePlateBlock.POWERED, true), LEVEL, p.offset(2, 0, 0), RANDOM);
    }

    /**
     * Ticks a lit torch, a delay-3 repeater, a comparator and a north-facing observer at the same
     * position p, and these states show up in the expected descriptions.
     */
    private static void tickComponents(BlockPos p) {
        ((RedstoneTorchBlock) Blocks.REDSTONE_TORCH).tick(Blocks.REDSTONE_TORCH.defaultBlockState().setValue(RedstoneTorchBlock.LIT, true), LEVEL, p, RANDOM);
        ((RepeaterBlock) Blocks.REPEATER).tick(Blocks.REPEATER.defaultBlockState().setValue(RepeaterBlock.DELAY, 3), LEVEL, p, RANDOM);
        ((ComparatorBlock) Blocks.COMPARATOR).tick(Blocks.COMPARATOR.defaultBlockState(), LEVEL, p, RANDOM);
        ((ObserverBlock) Blocks.OBSERVER).tick(Blocks.OBSERVER.defaultBlockState().setValue(ObserverBlock.FACING, Direction.NORTH), LEVEL, p, RANDOM);
    }

    /**
     * Sets a power-14 wire at p, recalculates its strength, runs the piston's extend check, then
     * moves blocks east as an extension.
     */
    private static void wireAndPiston(BlockPos p) {
        // Flag 3 combines neighbour updates (1) and sending the change to clients (2), and this
        // call records the BLOCK_PLACEMENT that comes first.
        LEVEL.setBlock(p, Blocks.REDSTONE_WIRE.defaultBlockState().setValue(RedStoneWireBlock.POWER, 14), 3);
        ((RedStoneWireBlock) Blocks.REDSTONE_WIRE).calculateTargetStrength(LEVEL, p);
        ((PistonBaseBlock) Blocks.PISTON).checkIfExtend(LEVEL, p, Blocks.PISTON.defaultBlockState());
        ((PistonBaseBlock) Blocks.PISTON).moveBlocks(LEVEL, p, Direction.EAST, true);
    }

    /** Places a lever, switches it on, tells the neighbours, schedules its tick, sends the update, breaks it. */
    private static void levelHooks(BlockPos p) {
        BlockState off = Blocks.LEVER.defaultBlockState(), on = off.setValue(LeverBlock.POWERED, true);
        // Three lever setBlock calls give only two BLOCK_PLACEMENT entries in the expected list,
        // so one of them records nothing; the change to air at the end records as BLOCK_REMOVAL.
        LEVEL.setBlock(p, off, 3);
        LEVEL.setBlock(p, off, 3);
        LEVEL.setBlock(p, on, 3);
        // Skipping the block below shows up in the description as "(except down)".
        LEVEL.updateNeighborsAtExceptFromFacing(p, Blocks.LEVER, Direction.DOWN);
        // The delay of 2 shows up as "delay=2" in the SCHEDULED_TICK description.
        LEVEL.scheduleTick(p, Blocks.LEVER, 2);
        LEVEL.sendBlockUpdated(p, off, on, 3);
        LEVEL.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
    }

    // ── one test per family

    @Test
    void inputDevicesRecordLeverButtonAndPressurePlate() {
        run("/rd recorder start");
        inputDevices(new BlockPos(0, 64, 0));
        // The lever and the button are each followed by a BLOCK_PLACEMENT, and the pressure plate
        // by none.
        assertEquals("[LEVER_TOGGLE, BLOCK_PLACEMENT, BUTTON_PRESS, BLOCK_PLACEMENT, PRESSURE_PLATE]", types());
        // containsAll ignores order and the placement entries, so only these three descriptions
        // are pinned.
        assertTrue(descriptions().containsAll(List.of("Lever ON at 0, 64, 0 by Steve", "Button PRESSED at 1, 64, 0 by Steve",
            "Pressure plate PRESSED at 2, 64, 0")), descriptions().toString());
    }

    @Test
    void tickComponentsRecordTorchRepeaterComparatorObserver() {
        run("/rd recorder start");
        tickComponents(new BlockPos(0, 64, 2));
        // The descriptions come back in call order and spell out each block's state: LIT for the
        // torch, delay and locked for the repeater, facing for the observer.
        assertEquals(List.of("Redstone torch LIT at 0, 64, 2", "Repeater UNPOWERED at 0, 64, 2 (delay=3, locked=false)",
            "Comparator UNPOWERED at 0, 64, 2", "Observer UNPOWERED at 0, 64, 2 facing north"), descriptions());
        assertEquals("[TORCH_CHANGE, REPEATER_EXECUTE, COMPARATOR_OUTPUT_CHANGE, OBSERVER_FIRE]", types());
    }

    /** The piston check only logs at debug (PistonBlockMixin.onCheckIfExtend records nothing). */
    @Test
    void wireStrengthAndPistonMoveRecord() {
        run("/rd recorder start");
        wireAndPiston(new BlockPos(0, 64, 4));
        // subList(1, 3) skips the wire's placement at index 0 and takes the recalculation and the
        // extend.
        assertEquals(List.of("Wire recalculation at 0, 64, 4 power=14", "Piston EXTENDING east at 0, 64, 4"), descriptions().subList(1, 3));
        assertEquals("[BLOCK_PLACEMENT, DUST_RECALCULATION, PISTON_EXTEND]", types());
        run("/rd recorder stop");
        // The wire's power of 14 shows up as the maximum signal strength in stats.
        assertTrue(run("/rd stats").contains("Max signal strength: §e14"), run("/rd stats"));
    }

    @Test
    void levelHooksRecordBlockChangesNeighboursScheduledTicksAndUpdates() {
        run("/rd recorder start");
        levelHooks(new BlockPos(0, 64, 6));
        assertEquals("[BLOCK_PLACEMENT, BLOCK_PLACEMENT, NEIGHBOR_UPDATE, SCHEDULED_TICK, BLOCK_UPDATE, BLOCK_REMOVAL]", types());
        // Index 2 is the neighbour update, which comes after the two placements.
        assertEquals("Neighbor update at 0, 64, 6 from Block{minecraft:lever} (except down)", descriptions().get(2));
        assertEquals("Scheduled tick for Block{minecraft:lever} at 0, 64, 6 delay=2", descriptions().get(3));
    }

    /** Every hook stamps the game tick itself, so one tick's events stay together past a day (24000 ticks). */
    @Test
    void hooksShareOneTickBasis() {
        BlockPos p = new BlockPos(0, 90, 0);
        // 24 005 is one 24 000-tick day plus 5, so time of day and game time differ here, and
        // every event is expected at 24 005.
        LEVEL.setGameTime(24_005);
        run("/rd recorder start");
        inputDevices(p);
        tickComponents(p.offset(0, 0, 2));
        // Events from both helpers must all sit in the 24 005 bucket, which holds only if every
        // hook stamps the same tick.
        assertEquals(events().size(), DalreBex.getRecorderService().getTimeline().getEventsByTick(24_005).size());
    }

    @Test
    void nothingIsRecordedWhileTheRecorderIsStopped() {
        BlockPos p = new BlockPos(0, 70, 0);
        // All four helpers run at fresh positions, yet with no start the timeline stays empty.
        inputDevices(p);
        tickComponents(p);
        wireAndPiston(p);
        levelHooks(p);
        assertEquals(0, events().size());
    }

    @Test
    void aRecordedSessionShowsInTimelineAndDebug() {
        BlockPos p = new BlockPos(0, 80, 0);
        // Game time 100 for the input devices and 101 for the tick components splits the session
        // across two ticks.
        LEVEL.setGameTime(100);
        run("/rd recorder start");
        inputDevices(p);
        LEVEL.setGameTime(101);
        tickComponents(p.offset(0, 0, 2));
        run("/rd recorder stop");
        // The input devices give five events at tick 100 (three device events and two placements)
        // and the tick components give four at 101, nine in all.
        assertTrue(run("/rd timeline").startsWith("9 events from tick 100 to 101"), run("/rd timeline"));
        // The torch is the first tick component called, so it heads the tick 101 listing.
        assertTrue(run("/rd timeline 101").startsWith("Tick 101 (4 events)\n  Redstone torch LIT at 0, 80, 2"), run("/rd timeline 101"));
        String debug = run("/rd debug");
        // The observer is the last component ticked, and debug names it as where the signal ends.
        assertTrue(debug.contains("9 events") && debug.contains("Signal ends at Observer"), debug);
    }
}
