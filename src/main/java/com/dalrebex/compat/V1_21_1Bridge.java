/*
 * Adapts redstone queries to the 1.21.1 level and block-state API behind VersionBridge: wire power
 * is read from block state, and neighbour signals come from the level.
 */
package com.dalrebex.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 1.21.1 用のバージョンブリッジ。
 */
public class V1_21_1Bridge implements VersionBridge {

    @Override
    public String minecraftVersion() {
        return "1.21.1";
    }

    @Override
    public int getSignal(BlockState state, Level level, BlockPos pos) {
        // 信号強度はブロック状態のプロパティから直接取得
        if (state.is(Blocks.REDSTONE_WIRE)) {
            // Power is taken from the wire's POWER property, so level and pos do not affect the
            // result.
            return state.getValue(RedStoneWireBlock.POWER);
        }
        // Any block other than redstone wire reports strength 0.
        return 0;
    }

    @Override
    public boolean isPowered(BlockState state, Level level, BlockPos pos) {
        // いずれかの判定で信号があれば通電とみなす
        return level.hasNeighborSignal(pos) || level.getBestNeighborSignal(pos) > 0;
    }

    @Override
    public int getBestNeighborSignal(Level level, BlockPos pos) {
        // 1.21.1 の近傍探索メソッド
        return level.getBestNeighborSignal(pos);
    }
}
