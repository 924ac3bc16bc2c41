/*
 * Describes one formation particle by a registered shape holder, a radius and a draw-in setting.
 * It supplies a map codec for data forms and a stream codec for network buffers, and getType ties
 * these options back to the registered formation particle type.
 */
package com.fenvonex.mxt.particle;

import com.fenvonex.mxt.data.formation.FormationDrawIn;
import com.fenvonex.mxt.data.formation.FormationShape;
import com.fenvonex.mxt.registry.MxtParticleTypes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import org.jspecify.annotations.NonNull;

public record FormationParticleOptions(Holder<FormationShape> shape,
                                       double radius,
                                       FormationDrawIn drawIn) implements ParticleOptions {
    /**
     * All three keys are required, and decoding rejects a radius outside 0 to 4096 inclusive;
     * shape and draw_in are read by their own codecs.
     */
    public static final MapCodec<FormationParticleOptions> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(FormationShape.CODEC.fieldOf("shape").forGetter(FormationParticleOptions::shape),
                            Codec.doubleRange(0, 4096).fieldOf("radius").forGetter(FormationParticleOptions::radius),
                            FormationDrawIn.CODEC.fieldOf("draw_in").forGetter(FormationParticleOptions::drawIn))
                    .apply(instance, FormationParticleOptions::new));
    /**
     * Fields travel in record order (shape, radius as a plain double, then draw-in) and are
     * rebuilt through the canonical constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FormationParticleOptions> STREAM_CODEC = StreamCodec.composite(
            FormationShape.STREAM_CODEC,
            FormationParticleOptions::shape,
            ByteBufCodecs.DOUBLE,
            FormationParticleOptions::radius,
            FormationDrawIn.STREAM_CODEC,
            FormationParticleOptions::drawIn,
            FormationParticleOptions::new);

    @Override
    public @NonNull ParticleType<?> getType() {
        return MxtParticleTypes.FORMATION.get();
    }
}
