// Stand-in for the framework's BlockAction: something done at a block position, dispatched by "type".
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public interface BlockAction {
    Codec<BlockAction> CODEC = SaturnRegistries.dispatch(SaturnRegistries.BLOCK_ACTION_TYPE, BlockAction::codec);

    static MapCodec<BlockAction> optionalCodec(String name) {
        return CODEC.optionalFieldOf(name, NothingAction.INSTANCE);
    }

    void execute(BlockActionContext context);

    MapCodec<? extends BlockAction> codec();
}
