// Stand-in for the framework's DamageCondition: a test on a hit's damage source and amount, dispatched by "type".
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.damagesource.DamageSource;

public interface DamageCondition {
    Codec<DamageCondition> CODEC = SaturnRegistries.dispatch(SaturnRegistries.DAMAGE_CONDITION_TYPE, DamageCondition::codec);

    boolean test(DamageSource source, float amount);

    MapCodec<? extends DamageCondition> codec();
}
