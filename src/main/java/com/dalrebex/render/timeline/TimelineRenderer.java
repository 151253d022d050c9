/*
 * Draws recorded redstone events as a bar chart. eventsByTick counts events per tick from the
 * recorder's timeline; build turns the latest 128 ticks into world boxes whose height follows the
 * count, then adds a HUD summary line. With no recorder or no events, build returns only a single
 * HUD message.
 */
package com.dalrebex.render.timeline;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.render.api.DrawCommand;
import com.dalrebex.render.api.RenderContext;
import com.dalrebex.render.api.RenderLayerType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.phys.Vec3;

public final class TimelineRenderer {

    private static final double SCALE_X = 0.5;
    private static final double SCALE_Y = 0.5;
    private static final int MAX_BARS = 128;

    private TimelineRenderer() {}

    public static Map<Integer, Integer> eventsByTick(RenderContext ctx) {
        // TreeMap keeps ticks ascending; merge adds 1 per event, so the value is the number of
        // events in that tick.
        Map<Integer, Integer> byTick = new TreeMap<>();
        if (ctx.recorder() == null) return byTick;
        for (RedstoneEvent event : ctx.recorder().getTimeline().getEventsSorted()) {
            byTick.merge(event.getTick(), 1, Integer::sum);
        }
        return byTick;
    }

    public static List<DrawCommand> build(RenderContext ctx) {
        List<DrawCommand> out = new ArrayList<>();
        Map<Integer, Integer> byTick = eventsByTick(ctx);
        if (byTick.isEmpty()) {
            out.add(new DrawCommand.DrawText(new Vec3(0, 64, 0),
                    "Timeline: no recorded events", 0xFF888888, 1f, RenderLayerType.HUD));
            return out;
        }

        int totalEvents = byTick.values().stream().mapToInt(Integer::intValue).sum();
        // The maximum is taken over all ticks, including ones later dropped, so heights are
        // relative to the busiest tick overall.
        int maxCount = byTick.values().stream().mapToInt(Integer::intValue).max().orElse(1);

        int originX = ctx.world() != null ? 0 : 0;
        List<Map.Entry<Integer, Integer>> recent = new ArrayList<>(byTick.entrySet());
        recent.sort(Comparator.comparingInt(Map.Entry::getKey));
        // keep only the most recent ticks
        if (recent.size() > MAX_BARS) {
            // subList keeps the last MAX_BARS entries, which are the highest tick numbers.
            recent = recent.subList(recent.size() - MAX_BARS, recent.size());
        }

        for (Map.Entry<Integer, Integer> entry : recent) {
            int tick = entry.getKey();
            int count = entry.getValue();
            // Count 3 with maximum 6 gives 0.5×16×0.5 + 0.2 = 4.2; the busiest tick reaches 8.2.
            double h = ((double) count / maxCount) * 16 * SCALE_Y + 0.2;
            // x follows the absolute tick number, so tick 1000 sits at x = 500; each bar is 0.4
            // wide, leaving a 0.1 gap.
            double x = originX + tick * SCALE_X;
            out.add(new DrawCommand.DrawBox(
                    new Vec3(x, 0, 0), new Vec3(x + SCALE_X * 0.8, h, 1),
                    0xFFFF00FF, 0.6f, RenderLayerType.WORLD));
        }

        // The summary counts every tick and event, not just the bars drawn.
        out.add(new DrawCommand.DrawText(new Vec3(originX, 18, 0),
                String.format("Timeline: %d ticks, %d events", byTick.size(), totalEvents),
                0xFFFF00FF, 1f, RenderLayerType.HUD));

        return out;
    }
}
