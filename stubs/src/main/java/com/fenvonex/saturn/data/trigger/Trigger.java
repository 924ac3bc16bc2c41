// Stand-in for the framework's Trigger: the signal something waits for, dispatched by "type".
package com.fenvonex.saturn.data.trigger;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.runtime.trigger.Signal;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

public interface Trigger {
    Codec<Trigger> CODEC = SaturnRegistries.dispatch(SaturnRegistries.TRIGGER_TYPE, Trigger::codec);

    /** The type of signal it listens to. */
    Identifier signalType();

    /** Whether a signal of its type fires it; any does by default. */
    default boolean matches(Signal signal) {
        return true;
    }

    MapCodec<? extends Trigger> codec();
}
