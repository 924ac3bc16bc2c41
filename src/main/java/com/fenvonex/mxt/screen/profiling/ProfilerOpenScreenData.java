/*
 * Carries what the client needs to open the profiler screen: the subscription token and whether
 * the server runs locally. `STREAM_CODEC` writes and reads them in that order, the UUID first and
 * then the boolean.
 */
package com.fenvonex.mxt.screen.profiling;

import com.fenvonex.saturn.screen.opener.OpenScreenData;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record ProfilerOpenScreenData(UUID token, boolean local) implements OpenScreenData {
    public static final StreamCodec<RegistryFriendlyByteBuf, ProfilerOpenScreenData> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, ProfilerOpenScreenData::token,
            ByteBufCodecs.BOOL, ProfilerOpenScreenData::local,
            ProfilerOpenScreenData::new);

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, ? extends OpenScreenData> streamCodec() {
        return STREAM_CODEC;
    }
}
