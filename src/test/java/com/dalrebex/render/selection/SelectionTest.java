/*
 * Counts the boxes SelectionRenderer.build draws after region, network and single-block selections
 * are mixed on one SelectionManager.
 */
package com.dalrebex.render.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The selection and the boxes drawn for it (render/selection, which no start reaches with a region or network). */
class SelectionTest {

    @Test
    void aNewSelectionDrawsNoBoxOfThePreviousOne() {
        SelectionManager selection = new SelectionManager();
        selection.selectRegion(new BlockPos(0, 64, 0), new BlockPos(1, 64, 1), Level.OVERWORLD);
        // Selecting one block after a region replaces the region, so one box is drawn, not two.
        selection.select(new BlockPos(5, 64, 5), Level.OVERWORLD);
        assertEquals(1, SelectionRenderer.build(selection, null, 64).size());

        selection.selectNetwork(Set.of(new BlockPos(0, 64, 0), new BlockPos(0, 64, 1)), Level.OVERWORLD);
        // The same holds after a network: only the single block is drawn.
        selection.select(new BlockPos(5, 64, 5), Level.OVERWORLD);
        assertEquals(1, SelectionRenderer.build(selection, null, 64).size());

        selection.selectRegion(new BlockPos(0, 64, 0), new BlockPos(1, 64, 1), Level.OVERWORLD);
        // A network chosen after a region is drawn alongside it, which gives two boxes.
        selection.selectNetwork(Set.of(new BlockPos(0, 64, 0)), Level.OVERWORLD);
        assertEquals(2, SelectionRenderer.build(selection, null, 64).size());
    }
}
