// Stand-in for the framework's AbilityType: what an ability does, dispatched by "type".
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.data.storage.DataStorageCollector;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public interface AbilityType {
    Codec<AbilityType> CODEC = SaturnRegistries.dispatch(SaturnRegistries.ABILITY_TYPE, AbilityType::codec);

    MapCodec<? extends AbilityType> codec();

    /** Adds the data storages the ability needs; none by default. */
    default void createComponents(Ability ability, DataStorageCollector collector) {
    }
}
