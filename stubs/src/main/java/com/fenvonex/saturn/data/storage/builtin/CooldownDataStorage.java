// Stand-in for the framework's CooldownDataStorage (saturn:cooldown): the game time until which an ability cools down.
package com.fenvonex.saturn.data.storage.builtin;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public record CooldownDataStorage(long until) implements DataStorage {
    public static final MapCodec<CooldownDataStorage> CODEC = Codec.LONG.optionalFieldOf("until", 0L).xmap(CooldownDataStorage::new, CooldownDataStorage::until);
    public static final CooldownDataStorage INSTANCE = new CooldownDataStorage(0L);

    @Override
    public MapCodec<CooldownDataStorage> codec() {
        return CODEC;
    }
}
