// Stand-in for the framework's BlockCondition: a test on a block position, dispatched by "type".
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface BlockCondition {
    Codec<BlockCondition> CODEC = SaturnRegistries.dispatch(SaturnRegistries.BLOCK_CONDITION_TYPE, BlockCondition::codec);

    boolean test(Level level, BlockPos pos);

    MapCodec<? extends BlockCondition> codec();
}
