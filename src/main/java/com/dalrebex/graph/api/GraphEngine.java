package com.dalrebex.graph.api;

import com.dalrebex.events.RedstoneEvent;
import com.dalrebex.graph.model.GraphNode;

/** 图引擎 — 订阅事件 → 更新图结构 */
public interface GraphEngine {
    /** 消费事件并更新图结构 */
    void consume(RedstoneEvent event);

    /** 根据 posKey 定位节点 */
    GraphNode locateNode(long posKey);

    /** 更新节点状态 */
    void updateNode(GraphNode node, int newPower, long tick);

    /** 标记为 dirty */
    void markDirty(long posKey);

    /** 区块卸载时调用 */
    void onChunkUnload(int chunkX, int chunkZ);

    /** 区块加载时调用 */
    void onChunkLoad(int chunkX, int chunkZ);

    /** 校验图结构一致性 */
    boolean equalsRecorderState();

    /**
     * GraphManager builds its engine over the same node and edge repositories that its queries and
     * validator read.
     */
    int nodeCount();
    int edgeCount();
}
