package com.dalrebex.util;

import static com.dalrebex.Game.LEVEL;
import static com.dalrebex.Game.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrebex.DalreBex;
import com.dalrebex.Game;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** RedstoneEventLogger, which no start reaches: its events carry the game tick, as the hooks' do. */
class UtilTest {

    @Test
    void loggedEventsCarryTheGameTickPastADay() {
        // Reset before and after, since the game and recorder are shared with other tests.
        Game.reset();
        // 24_005 is one day of 24000 ticks plus 5; the event must carry 24005, not 5.
        LEVEL.setGameTime(24_005);
        run("/rd recorder start");
        RedstoneEventLogger.logPowerChange(LEVEL, new BlockPos(0, 100, 0), 0, 15);
        assertEquals(24_005, DalreBex.getRecorderService().getTimeline().getEvents().get(0).getTick());
        Game.reset();
    }
}
