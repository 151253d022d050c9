/*
 * Holds one redstone occurrence: tick, in-tick order, type, position with derived chunk
 * coordinates, block state before and after, and links to a parent event and correlation id. Every
 * constructor funnels into the full one, which takes a sequential id from a class-wide counter and
 * a nanosecond timestamp at creation. Values are exposed twice, through the EventObject accessors
 * and through get-prefixed getters, and category() folds the type into a coarser label. Every
 * field is final; only the contents of the metadata map can change after construction.
 */
package com.dalrebex.events;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 红石事件记录
 * 表示游戏中的单个红石事件，实现 EventObject 接口。
 */
public class RedstoneEvent implements EventObject {

    /**
     * Shared by all instances; each construction takes the current value and then increments it,
     * so ids start at 1 and grow by one per event.
     */
    private static long nextId = 1;

    /** 事件唯一标识符 */
    private final long eventId;

    /** 事件发生的 Tick */
    private final int tick;

    /** Tick 内的执行顺序 */
    private final int subOrder;

    /** 事件类型 */
    private final EventType type;
    
    /** 方块位置 */
    private final BlockPos pos;

    /** 区块位置 */
    private final BlockPos chunkPos;

    /** 维度 */
    private final Level level;

    /** 发生事件的方块 */
    private final Block block;

    /** 事件发生时的方块状态 */
    private final BlockState blockState;

    /** 事件发生前的方块状态（如果适用） */
    private final BlockState previousState;
    
    /** 事件描述 */
    private final String description;
    
    /** 事件发生的时间戳（纳秒精度） */
    private final long timestamp;

    /** 父事件ID（用于事件传播链） */
    private final long parentEventId;

    /** 关联ID（用于关联相关事件） */
    private final String correlationId;

    /** 事件元数据（允许扩展） */
    private final Map<String, Object> metadata;
    
    /**
     * 事件类型枚举
     */
    public enum EventType {
        // 通用方块事件
        BLOCK_UPDATE,           // 方块更新
        NEIGHBOR_UPDATE,        // 邻居方块更新
        SCHEDULED_TICK,         // 计划的刻
        IMMEDIATE_TICK,         // 立即刻
        POWER_CHANGE,           // 充电状态变化
        
        // 红石组件
        COMPARATOR_OUTPUT_CHANGE, // 比较器输出变化
        OBSERVER_FIRE,           // 观察者触发
        PISTON_MOVE,             // 活塞移动
        PISTON_EXTEND,           // 活塞推出
        PISTON_RETRACT,          // 活塞回缩
        BLOCK_ENTITY_CHANGE,     // 方块实体变化
        
        // 红石输入设备
        LEVER_TOGGLE,            // 拉杆切换
        BUTTON_PRESS,            // 按钮按下
        PRESSURE_PLATE,          // 压力板
        
        // 红石组件状态
        WIRE_POWER_CHANGE,       // 红石线充电
        DUST_RECALCULATION,      // 红石尘重算
        REPEATER_CHANGE,         // 中继器状态变化
        REPEATER_SCHEDULE,       // 中继器调度
        REPEATER_EXECUTE,        // 中继器执行
        TORCH_CHANGE,            // 红石火把变化
        TARGET_HIT,              // 靶子命中
        
        // 方块操作
        BLOCK_PLACEMENT,         // 方块放置
        BLOCK_REMOVAL,           // 方块移除
        
        // 其他
        CHUNK_LOAD,              // 区块加载
        CHUNK_UNLOAD,            // 区块卸载
        REDSTONE_EVENT           // 通用红石事件
    }
    
    /**
     * 完整构造函数（带 subOrder）
     */
    public RedstoneEvent(int tick, int subOrder, EventType type, BlockPos pos,
                        Level level, BlockState blockState,
                        BlockState previousState, String description,
                        long parentEventId, String correlationId) {
        // The id comes from the static counter, so it reflects construction order, not tick order.
        this.eventId = nextId++;
        this.tick = tick;
        this.subOrder = subOrder;
        this.type = type;
        // Storing an immutable copy keeps a mutable position passed by the caller from changing
        // this event's position later.
        this.pos = pos.immutable();
        // The arithmetic shift floors division by 16, so x = 17 gives chunk 1 and x = -1 gives
        // chunk -1, not 0; y is always 0.
        this.chunkPos = new BlockPos(pos.getX() >> 4, 0, pos.getZ() >> 4);
        this.level = level;
        // The block is derived from the state, so events built without a state have both block and
        // state null.
        this.block = blockState != null ? blockState.getBlock() : null;
        this.blockState = blockState;
        this.previousState = previousState;
        this.description = description;
        // System.nanoTime has no fixed origin, so values only compare meaningfully against others
        // from the same running JVM, as the timeline's tie-break does.
        this.timestamp = System.nanoTime();
        this.parentEventId = parentEventId;
        this.correlationId = correlationId;
        // A fresh mutable map per event; metadata() returns it directly so callers add entries in
        // place.
        this.metadata = new HashMap<>();
    }

    /**
     * 构造函数（使用 subOrder=0）
     */
    public RedstoneEvent(int tick, EventType type, BlockPos pos,
                        Level level, BlockState blockState, String description) {
        // Defaults: sub-order 0, no previous state, parent id 0 meaning no parent, and a null
        // correlation id.
        this(tick, 0, type, pos, level, blockState, null, description, 0, null);
    }
    
    /**
     * 兼容性构造函数（方便其他代码使用）
     */
    public RedstoneEvent(long gameTime, int tick, EventType type, BlockPos pos, 
                         Level level, String description) {
        // gameTime is not stored; this form also leaves the block and both states null.
        this(tick, 0, type, pos, level, null, null, description, 0, null);
    }
    
    /**
     * 兼容性构造函数
     */
    public RedstoneEvent(long gameTime, int tick, EventType type, BlockPos pos,
                         Level level, BlockState blockState, BlockState previousState,
                         String description, long parentEventId, String correlationId) {
        // gameTime is not stored and sub-order is fixed at 0, so same-tick events built this way
        // sort by timestamp.
        this(tick, 0, type, pos, level, blockState, previousState, description, parentEventId, correlationId);
    }
    
    // ==================== EventObject 接口实现 ====================

    @Override
    public long eventId() {
        return eventId;
    }

    @Override
    public int tick() {
        return tick;
    }

    @Override
    public int subOrder() {
        return subOrder;
    }

    @Override
    public EventType type() {
        return type;
    }

    @Override
    public BlockPos pos() {
        return pos;
    }

    @Override
    public BlockPos chunkPos() {
        return chunkPos;
    }

    @Override
    public Level level() {
        return level;
    }

    @Override
    public Block block() {
        return block;
    }

    @Override
    public BlockState blockState() {
        return blockState;
    }

    @Override
    public BlockState previousState() {
        return previousState;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public long timestamp() {
        return timestamp;
    }

    @Override
    public long parentEventId() {
        return parentEventId;
    }

    @Override
    public String correlationId() {
        return correlationId;
    }

    @Override
    public Map<String, Object> metadata() {
        // Returns the live map, not a copy, so changes made by callers are visible to every holder
        // of this event.
        return metadata;
    }

    /**
     * 获取事件唯一ID
     */
    public long getEventId() {
        // Same value as eventId(); the timeline's filters and sort call these get-prefixed
        // getters.
        return eventId;
    }

    /**
     * 获取发生的 Tick
     */
    public int getTick() {
        return tick;
    }
    
    /**
     * 获取 Tick 内的执行顺序
     */
    public int getSubOrder() {
        return subOrder;
    }

    /**
     * 获取事件类型
     */
    public EventType getType() {
        return type;
    }
    
    /**
     * 获取方块位置
     */
    public BlockPos getPos() {
        return pos;
    }

    /**
     * 获取区块位置
     */
    public BlockPos getChunkPos() {
        return chunkPos;
    }
    
    /**
     * 获取发生事件的维度
     */
    public Level getLevel() {
        return level;
    }
    
    /**
     * 获取发生事件的方块类型
     */
    public Block getBlock() {
        return block;
    }
    
    /**
     * 获取事件发生时的方块状态
     */
    public BlockState getBlockState() {
        return blockState;
    }
    
    /**
     * 获取事件发生前的方块状态
     */
    public BlockState getPreviousState() {
        return previousState;
    }
    
    /**
     * 获取事件描述
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * 获取事件时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 获取父事件ID
     */
    public long getParentEventId() {
        return parentEventId;
    }

    /**
     * 获取关联ID
     */
    public String getCorrelationId() {
        return correlationId;
    }

    @Override
    public String category() {
        // The switch expression has no default, so it must list every EventType constant; adding a
        // constant without a case here fails compilation. For example, TARGET_HIT maps to "INPUT"
        // and BLOCK_ENTITY_CHANGE to "OTHER".
        return switch (type) {
            case BLOCK_UPDATE, POWER_CHANGE, WIRE_POWER_CHANGE, DUST_RECALCULATION -> "STATE";
            case NEIGHBOR_UPDATE, SCHEDULED_TICK, IMMEDIATE_TICK -> "NOTIFICATION";
            case COMPARATOR_OUTPUT_CHANGE -> "COMPARATOR";
            case OBSERVER_FIRE -> "OBSERVER";
            case PISTON_MOVE, PISTON_EXTEND, PISTON_RETRACT -> "PISTON";
            case BLOCK_ENTITY_CHANGE, REDSTONE_EVENT -> "OTHER";
            case LEVER_TOGGLE, BUTTON_PRESS, PRESSURE_PLATE, TARGET_HIT -> "INPUT";
            case REPEATER_CHANGE, REPEATER_SCHEDULE, REPEATER_EXECUTE -> "REPEATER";
            case TORCH_CHANGE -> "TORCH";
            case BLOCK_PLACEMENT, BLOCK_REMOVAL -> "STRUCTURE";
            case CHUNK_LOAD, CHUNK_UNLOAD -> "CHUNK";
        };
    }

    @Override
    public String toString() {
        // toShortString renders the position as "x, y, z", e.g. "Tick 5 [LEVER_TOGGLE] 1, 64, 2 -
        // lever on"; a null description prints as "null".
        return String.format("Tick %d [%s] %s - %s", tick, type, pos.toShortString(), description);
    }


}
