// Stand-in for Minecraft's ValueOutput: where an entity writes its save data, named values over a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

public class ValueOutput {
    protected final CompoundTag tag;
    private final RegistryOps<Tag> ops;

    ValueOutput(CompoundTag tag, RegistryOps<Tag> ops) {
        this.tag = tag;
        this.ops = ops;
    }

    /** A value that fails to encode is left out, as the game's reporter-backed output does. */
    public <T> void store(String key, Codec<T> codec, T value) {
        codec.encodeStart(this.ops, value).ifSuccess(encoded -> this.tag.put(key, encoded));
    }

    public void putInt(String key, int value) {
        this.tag.putInt(key, value);
    }

    public void putLong(String key, long value) {
        this.tag.putLong(key, value);
    }

    public void putFloat(String key, float value) {
        this.tag.putFloat(key, value);
    }

    public void putBoolean(String key, boolean value) {
        this.tag.putBoolean(key, value);
    }

    public void putString(String key, String value) {
        this.tag.putString(key, value);
    }
}
