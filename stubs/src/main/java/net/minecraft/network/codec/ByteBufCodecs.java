// Stand-in for Minecraft's ByteBufCodecs: stream codecs for numbers, strings, optionals, lists, maps, registry holders and codec values.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buffer, value) -> buffer.writeByte(value), ByteBuf::readByte);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    /** Seven bits a byte, the high bit set while more follow. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> writeVar(buffer, value & 0xFFFFFFFFL), buffer -> (int) readVar(buffer, 5));
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVar, buffer -> readVar(buffer, 10));
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    private ByteBufCodecs() {
    }

    private static void writeVar(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
    }

    private static long readVar(ByteBuf buffer, int maxBytes) {
        long value = 0;
        for (int i = 0; ; i++) {
            if (i >= maxBytes) throw new DecoderException("VarInt too big");
            byte next = buffer.readByte();
            value |= (long) (next & 0x7F) << (i * 7);
            if ((next & 0x80) == 0) return value;
        }
    }

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, value) -> {
            if (value.length() > maxLength) throw new EncoderException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }, buffer -> {
            int length = VAR_INT.decode(buffer);
            if (length > maxLength * 3) throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
            // Unlike Minecraft, the decoded string's length in characters is never checked against
            // maxLength, so an all-ASCII string of up to three times maxLength characters is
            // accepted.
            return buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        });
    }

    /** The value as the codec saves it with the buffer's registries, in NBT. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((buffer, value) -> {
            // The encoded value is wrapped in a compound under "value" and read back with no size
            // limit, unlike Minecraft, which writes the encoded tag itself and caps how much NBT a
            // read may take.
            CompoundTag tag = new CompoundTag();
            tag.put("value", codec.encodeStart(buffer.registryAccess().createSerializationContext(NbtOps.INSTANCE), value).getOrThrow(EncoderException::new));
            try {
                NbtIo.write(tag, new ByteBufOutputStream(buffer));
            } catch (IOException exception) {
                throw new EncoderException(exception);
            }
        }, buffer -> {
            try {
                Tag tag = NbtIo.read(new ByteBufInputStream(buffer)).get("value");
                return codec.parse(buffer.registryAccess().createSerializationContext(NbtOps.INSTANCE), tag).getOrThrow(DecoderException::new);
            } catch (IOException exception) {
                throw new DecoderException(exception);
            }
        });
    }

    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buffer, value) -> {
            buffer.writeBoolean(value.isPresent());
            value.ifPresent(present -> codec.encode(buffer, present));
        }, buffer -> buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty());
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec, int maxSize) {
        return StreamCodec.of((buffer, value) -> {
            if (value.size() > maxSize) throw new EncoderException(value.size() + " elements exceeded max size of: " + maxSize);
            VAR_INT.encode(buffer, value.size());
            value.forEach(element -> codec.encode(buffer, element));
        }, buffer -> {
            int size = VAR_INT.decode(buffer);
            if (size > maxSize) throw new DecoderException(size + " elements exceeded max size of: " + maxSize);
            C collection = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) collection.add(codec.decode(buffer));
            return collection;
        });
    }

    /** A count, then each key and value. */
    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return StreamCodec.of((buffer, value) -> {
            VAR_INT.encode(buffer, value.size());
            value.forEach((key, entry) -> {
                keyCodec.encode(buffer, key);
                valueCodec.encode(buffer, entry);
            });
        }, buffer -> {
            int size = VAR_INT.decode(buffer);
            M map = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) map.put(keyCodec.decode(buffer), valueCodec.decode(buffer));
            return map;
        });
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, B, V, List<V>> list(int maxSize) {
        return codec -> collection(ArrayList::new, codec, maxSize);
    }

    /** A holder as its index in the buffer's registry of that key. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buffer, holder) -> {
            Registry<T> registry = buffer.registryAccess().lookupOrThrow(key);
            int id = registry.getId(holder.value());
            if (id < 0) throw new EncoderException("Can't find id for '" + holder + "' in registry " + key.identifier());
            VAR_INT.encode(buffer, id);
        }, buffer -> {
            int id = VAR_INT.decode(buffer);
            return buffer.registryAccess().lookupOrThrow(key).get(id).orElseThrow(() -> new DecoderException("Can't find element with id " + id + " in registry " + key.identifier()));
        });
    }
}
