// Stand-in for Minecraft's ResolvableProfile: a player profile (id and name) kept in item and entity data.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record ResolvableProfile(GameProfile partialProfile) {
    /**
     * Both id and name are required and no profile properties are kept, unlike Minecraft's codec,
     * where each part is optional.
     */
    public static final Codec<ResolvableProfile> CODEC = RecordCodecBuilder.<GameProfile>create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(GameProfile::id),
            Codec.STRING.fieldOf("name").forGetter(GameProfile::name)
    ).apply(i, GameProfile::new)).xmap(ResolvableProfile::new, ResolvableProfile::partialProfile);
    public static final StreamCodec<ByteBuf, ResolvableProfile> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, GameProfile::id,
            ByteBufCodecs.STRING_UTF8, GameProfile::name,
            GameProfile::new
    ).map(ResolvableProfile::new, ResolvableProfile::partialProfile);

    public static ResolvableProfile createResolved(GameProfile profile) {
        return new ResolvableProfile(profile);
    }
}
