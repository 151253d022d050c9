/*
 * Collects RedstoneEvent records in insertion order and tracks the lowest and highest tick seen,
 * using compare-and-set loops rather than locks. nextSubOrder() hands out increasing numbers,
 * which the sort uses as its second key once they are stored as an event's subOrder. Filter
 * queries scan the whole list and copy matches into fresh lists, while getEventsSorted() orders by
 * tick, then sub-order, then creation timestamp. clear() resets the list, both tick bounds and the
 * counter together, and getFormattedTimeline() prints the sorted events under one header per tick.
 */
package com.dalrebex.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;

/**
 * 事件时间线
 * 管理和组织所有记录的事件
 */
public class EventTimeline {

    /** 所有事件的列表 */
    private final List<RedstoneEvent> events;

    /** 起始 Tick */
    private final AtomicInteger startTick;

    /** 结束 Tick */
    private final AtomicInteger endTick;

    /** Tick 内执行顺序计数器 */
    private final AtomicInteger subOrderCounter;

    public EventTimeline() {
        this.events = new CopyOnWriteArrayList<>();
        // The extreme sentinels make the first recorded tick replace both bounds, since any int is
        // below MAX_VALUE and above MIN_VALUE.
        this.startTick = new AtomicInteger(Integer.MAX_VALUE);
        this.endTick = new AtomicInteger(Integer.MIN_VALUE);
        this.subOrderCounter = new AtomicInteger(0);
    }

    /**
     * 记录一个事件
     */
    public void record(RedstoneEvent event) {
        // The copy-on-write list copies its array on each add, so scans in the query methods
        // iterate over a snapshot and never fail on concurrent adds.
        events.add(event);
        
        updateTickRange(event.getTick());
    }

    /**
     * 获取下一个 Tick 内执行顺序
     * <p>
     * 用于确保同一 Tick 内事件的确定性排序。
     * </p>
     *
     * @return 下一个 subOrder 值（递增）
     */
    public int nextSubOrder() {
        // The counter is shared across all ticks and only clear() resets it, so three calls
        // spanning two ticks return 0, 1, 2.
        return subOrderCounter.getAndIncrement();
    }

    /**
     * 更新 Tick 范围
     */
    private void updateTickRange(int tick) {
        int currentStart;
        do {
            // The loop retries only while the tick is still below the stored start: with start 10
            // and tick 7 it sets 7, but if another thread stored 5 first, the re-read sees 5 and
            // stops.
            currentStart = startTick.get();
        } while (tick < currentStart && !startTick.compareAndSet(currentStart, tick));

        int currentEnd;
        do {
            currentEnd = endTick.get();
        } while (tick > currentEnd && !endTick.compareAndSet(currentEnd, tick));
    }

    /**
     * 获取所有事件
     */
    public List<RedstoneEvent> getEvents() {
        return Collections.unmodifiableList(events);
    }

    /**
     * 获取事件列表（已排序）
     */
    public List<RedstoneEvent> getEventsSorted() {
        List<RedstoneEvent> sorted = new ArrayList<>(events);
        // Timestamp breaks ties only when two events share both tick and sub-order, such as
        // several built with the default sub-order of 0.
        sorted.sort(Comparator.comparingInt(RedstoneEvent::getTick)
                .thenComparingInt(RedstoneEvent::getSubOrder)
                .thenComparingLong(RedstoneEvent::getTimestamp));
        return Collections.unmodifiableList(sorted);
    }

    /**
     * 按 Tick 获取事件
     */
    public List<RedstoneEvent> getEventsByTick(int tick) {
        List<RedstoneEvent> result = new ArrayList<>();
        for (RedstoneEvent event : events) {
            if (event.getTick() == tick) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * 按位置获取事件
     */
    public List<RedstoneEvent> getEventsByPosition(BlockPos pos) {
        List<RedstoneEvent> result = new ArrayList<>();
        for (RedstoneEvent event : events) {
            // Exact position match; events at other blocks of the same chunk are not returned.
            if (event.getPos().equals(pos)) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * 按类型获取事件
     */
    public List<RedstoneEvent> getEventsByType(RedstoneEvent.EventType type) {
        List<RedstoneEvent> result = new ArrayList<>();
        for (RedstoneEvent event : events) {
            if (event.getType() == type) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * 按父事件ID获取事件
     */
    public List<RedstoneEvent> getEventsByParent(long parentEventId) {
        List<RedstoneEvent> result = new ArrayList<>();
        for (RedstoneEvent event : events) {
            if (event.getParentEventId() == parentEventId) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * 按区块获取事件
     */
    public List<RedstoneEvent> getEventsByChunk(BlockPos chunkPos) {
        List<RedstoneEvent> result = new ArrayList<>();
        for (RedstoneEvent event : events) {
            // Stored chunk positions hold chunk coordinates with y fixed at 0, so the argument
            // must use that form, e.g. (1, 0, -1) rather than block coordinates.
            if (event.getChunkPos().equals(chunkPos)) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * 按Tick范围获取事件
     */
    public List<RedstoneEvent> getEventsInTickRange(int fromTick, int toTick) {
        List<RedstoneEvent> result = new ArrayList<>();
        for (RedstoneEvent event : events) {
            int t = event.getTick();
            // Both bounds are inclusive; fromTick greater than toTick gives an empty list.
            if (t >= fromTick && t <= toTick) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * 清空时间线
     */
    public void clear() {
        events.clear();
        startTick.set(Integer.MAX_VALUE);
        endTick.set(Integer.MIN_VALUE);
        subOrderCounter.set(0);
    }

    /**
     * 获取事件总数
     */
    public int getEventCount() {
        return events.size();
    }

    /**
     * 获取开始 Tick
     */
    public int getStartTick() {
        int s = startTick.get();
        // An empty timeline reports 0 here, the same value a real first tick of 0 would give.
        return s == Integer.MAX_VALUE ? 0 : s;
    }

    /**
     * 获取结束 Tick
     */
    public int getEndTick() {
        int e = endTick.get();
        return e == Integer.MIN_VALUE ? 0 : e;
    }

    /**
     * 获取格式化的时间线文本
     */
    public String getFormattedTimeline() {
        StringBuilder sb = new StringBuilder();
        int currentTick = -1;

        for (RedstoneEvent event : getEventsSorted()) {
            if (event.getTick() != currentTick) {
                if (currentTick != -1) {
                    // A blank line separates tick groups, e.g. "Tick 3\n  [LEVER_TOGGLE]
                    // ...\n\nTick 4\n...".
                    sb.append("\n");
                }
                sb.append("Tick ").append(event.getTick()).append("\n");
                currentTick = event.getTick();
            }
            sb.append("  [").append(event.getType()).append("] ")
              .append(event.getDescription()).append("\n");
        }

        return sb.toString();
    }
}
