// Stand-in for the framework's DataStorage: a piece of data kept for an ability, dispatched by "type".
package com.fenvonex.saturn.data.storage;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public interface DataStorage {
    Codec<DataStorage> CODEC = SaturnRegistries.dispatch(SaturnRegistries.DATA_STORAGE_TYPE, DataStorage::codec);

    MapCodec<? extends DataStorage> codec();
}
