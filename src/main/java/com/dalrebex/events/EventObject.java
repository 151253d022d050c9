package com.dalrebex.events;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 事件对象接口（Event Object）
 * <p>
 * 调试事件的统一接口。
 * </p>
 */
public interface EventObject {

    /**
     * 获取事件唯一标识符
     *
     * @return 事件ID
     */
    long eventId();

    /**
     * 获取事件发生的 Tick
     *
     * @return Tick编号
     */
    int tick();

    /**
     * 获取 Tick 内执行顺序
     *
     * @return 执行顺序编号（从 0 开始）
     */
    int subOrder();

    /**
     * 获取事件发生的世界
     *
     * @return 世界对象
     */
    Level level();

    /**
     * 获取事件位置
     *
     * @return 方块位置
     */
    BlockPos pos();

    /**
     * 获取区块位置
     *
     * @return 区块位置
     */
    BlockPos chunkPos();

    /**
     * 获取方块类型
     *
     * @return 方块对象，可能为 null
     */
    Block block();

    /**
     * 获取方块状态
     *
     * @return 方块状态，可能为 null
     */
    BlockState blockState();

    /**
     * 获取之前的方块状态（如果适用）
     *
     * @return 之前的方块状态，可能为 null
     */
    BlockState previousState();

    /**
     * 事件类型
     *
     * @return 事件类型枚举
     */
    RedstoneEvent.EventType type();

    /**
     * 事件类别
     *
     * @return 类别标识符
     */
    String category();

    /**
     * 事件元数据
     * <p>
     * 允许附加额外的键值对数据，用于扩展性。
     * </p>
     *
     * @return 元数据映射
     */
    Map<String, Object> metadata();

    /**
     * 父事件ID
     * <p>
     * 用于构建事件传播链。
     * </p>
     *
     * @return 父事件ID，如果无父事件则为 0
     */
    long parentEventId();

    /**
     * 关联ID
     * <p>
     * 用于将多个相关事件关联在一起。
     * </p>
     *
     * @return 关联ID
     */
    String correlationId();

    /**
     * 事件描述
     *
     * @return 事件描述文本
     */
    String description();

    /**
     * 时间戳
     * <p>
     * 纳秒精度的事件记录时间。
     * </p>
     *
     * @return 时间戳（纳秒）
     */
    long timestamp();
}
