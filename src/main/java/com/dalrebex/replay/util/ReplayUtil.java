/*
 * Static helpers for replay code: tick labels, int and double clamping, and conversion of an event
 * timeline's events into ReplayEventRef lists, either grouped by tick for the whole timeline or
 * for a single tick.
 */
package com.dalrebex.replay.util;

import com.dalrebex.events.EventTimeline;
import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.replay.api.ReplayEventRef;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ReplayUtil {
    private ReplayUtil() {}

    public static String formatTick(int tick) {
        return "T" + tick;
    }

    public static String formatTickRange(int start, int end) {
        return "T" + start + " - T" + end;
    }

    /**
     * Checks min before max, so if min exceeds max, values below min return min and every other
     * value returns max.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public static double clamp(double value, double min, double max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public static Map<Integer, List<ReplayEventRef>> indexEvents(EventTimeline timeline) {
        // A TreeMap keeps tick keys ascending, and each tick's list keeps the order in which
        // getEventsSorted returned its events.
        Map<Integer, List<ReplayEventRef>> index = new TreeMap<>();
        for (RedstoneEvent event : timeline.getEventsSorted()) {
            index.computeIfAbsent(event.getTick(), k -> new ArrayList<>()).add(ReplayEventRef.of(event));
        }
        return index;
    }

    public static List<ReplayEventRef> refsForTick(EventTimeline timeline, int tick) {
        List<ReplayEventRef> refs = new ArrayList<>();
        for (RedstoneEvent event : timeline.getEventsByTick(tick)) {
            refs.add(ReplayEventRef.of(event));
        }
        // Sorts only by sub-order, and List.sort is stable, so events with equal sub-order keep
        // the order getEventsByTick gave them.
        refs.sort(Comparator.comparingInt(ReplayEventRef::subOrder));
        return refs;
    }

    /**
     * Same as the int clamp, under a name for tick bounds.
     */
    public static int safeTick(int tick, int start, int end) {
        return clamp(tick, start, end);
    }
}
