// Stand-in for the framework's BuiltinTrigger: a trigger on one named signal with no settings; each signal's unit codec is
// registered by whoever fires it.
package com.fenvonex.saturn.data.trigger.builtin;

import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

public record BuiltinTrigger(Identifier signal) implements Trigger {
    @Override
    public Identifier signalType() {
        return this.signal;
    }

    /** The registered codec that reads back to this signal. */
    @Override
    public MapCodec<? extends Trigger> codec() {
        for (MapCodec<? extends Trigger> codec : SaturnRegistries.TRIGGER_TYPE)
            if (codec.codec().parse(JsonOps.INSTANCE, new JsonObject()).result().filter(this::equals).isPresent()) return codec;
        throw new IllegalStateException("No trigger type registered for signal " + this.signal);
    }
}
