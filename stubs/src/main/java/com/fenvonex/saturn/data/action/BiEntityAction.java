// Stand-in for the framework's BiEntityAction: something an actor does to a target, dispatched by "type".
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;

public interface BiEntityAction {
    Codec<BiEntityAction> CODEC = SaturnRegistries.dispatch(SaturnRegistries.BI_ENTITY_ACTION_TYPE, BiEntityAction::codec);

    void execute(Entity actor, Entity target, FormulaContext formula);

    MapCodec<? extends BiEntityAction> codec();
}
