// Stand-in for Minecraft's NBT Tag: one value of the binary named-tag format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public sealed interface Tag permits EndTag, ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag, StringTag, ListTag, CompoundTag {
    /** The type byte of the binary format. */
    byte getId();

    Tag copy();

    /** Writes the payload, without type or name. */
    void write(DataOutput output) throws IOException;

    default Optional<Number> asNumber() {
        return Optional.empty();
    }

    default Optional<String> asString() {
        return Optional.empty();
    }
}
