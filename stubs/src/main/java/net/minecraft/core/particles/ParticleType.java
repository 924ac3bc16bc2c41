// Stand-in for Minecraft's ParticleType: a registered particle kind with the codecs of its options.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Unlike the game's class, this stub does not keep the overrideLimiter flag.
 */
public abstract class ParticleType<T extends ParticleOptions> {

    /** overrideLimiter: spawns of this type are never dropped by the client's particle limit. */
    protected ParticleType(boolean overrideLimiter) {
    }

    public abstract MapCodec<T> codec();

    public abstract StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();
}
