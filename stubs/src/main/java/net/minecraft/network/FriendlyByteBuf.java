// Stand-in for Minecraft's FriendlyByteBuf: a growable heap buffer (netty's) with the game's var-int and id helpers.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    /**
     * Minecraft's class wraps a ByteBuf it is given; this one is its own heap buffer.
     */
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.VAR_INT.encode(this, value);
        return this;
    }

    public int readVarInt() {
        return ByteBufCodecs.VAR_INT.decode(this);
    }

    public FriendlyByteBuf writeIdentifier(Identifier id) {
        Identifier.STREAM_CODEC.encode(this, id);
        return this;
    }

    public Identifier readIdentifier() {
        return Identifier.STREAM_CODEC.decode(this);
    }
}
