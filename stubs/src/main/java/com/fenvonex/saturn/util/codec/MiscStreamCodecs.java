// Stand-in for the framework's MiscStreamCodecs: an enum sent as its ordinal.
package com.fenvonex.saturn.util.codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class MiscStreamCodecs {
    private MiscStreamCodecs() {
    }

    public static <E extends Enum<E>> StreamCodec<ByteBuf, E> enumCodec(Class<E> type) {
        E[] values = type.getEnumConstants();
        return ByteBufCodecs.VAR_INT.map(ordinal -> values[ordinal], Enum::ordinal);
    }
}
