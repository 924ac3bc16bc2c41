/*
 * Stores one long for an ability's aura pulse, written and read as a single last_pulse field.
 */
package com.fenvonex.mxt.data.storage.runtime;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/** The data storage mxt:aura_pulse: the game time of an ability's last aura pulse. */
public record AuraPulse(long lastPulse) implements DataStorage {
    /**
     * A missing last_pulse decodes as 0, and encoding writes the value taken from lastPulse.
     */
    public static final MapCodec<AuraPulse> CODEC = Codec.LONG.optionalFieldOf("last_pulse", 0L).xmap(AuraPulse::new, AuraPulse::lastPulse);

    @Override
    public MapCodec<AuraPulse> codec() {
        return CODEC;
    }
}
