package com.dalrebex.compat;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2457;
import net.minecraft.class_2680;

/**
 * 1.21.1 用のバージョンブリッジ。
 */
public class V1_21_1Bridge implements VersionBridge {

    @Override
    public String minecraftVersion() {
        return "1.21.1";
    }

    @Override
    public int getSignal(class_2680 state, class_1937 level, class_2338 pos) {
        // 信号強度はブロック状態のプロパティから直接取得
        if (state.method_27852(class_2246.field_10091)) {
            return state.method_11654(class_2457.field_11432);
        }
        return 0;
    }

    @Override
    public boolean isPowered(class_2680 state, class_1937 level, class_2338 pos) {
        // いずれかの判定で信号があれば通電とみなす
        return level.method_49803(pos) || level.method_49805(pos, null) > 0;
    }

    @Override
    public int getBestNeighborSignal(class_1937 level, class_2338 pos) {
        // 1.21.1 の近傍探索メソッド
        return level.method_49804(pos);
    }
}
