// Stand-in for Minecraft's ValueInput: where an entity reads its save data back, named values over a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

public class ValueInput {
    private final CompoundTag tag;
    private final RegistryOps<Tag> ops;

    ValueInput(CompoundTag tag, RegistryOps<Tag> ops) {
        this.tag = tag;
        this.ops = ops;
    }

    /** Empty when the key is missing or its value does not decode. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = this.tag.get(key);
        // Decode failures are dropped silently; the game's input also reports them to its problem
        // reporter.
        return value == null ? Optional.empty() : codec.parse(this.ops, value).result();
    }

    public int getIntOr(String key, int defaultValue) {
        return this.tag.getIntOr(key, defaultValue);
    }

    public long getLongOr(String key, long defaultValue) {
        return this.tag.getLongOr(key, defaultValue);
    }

    public float getFloatOr(String key, float defaultValue) {
        return this.tag.getFloatOr(key, defaultValue);
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        return this.tag.getBooleanOr(key, defaultValue);
    }

    public String getStringOr(String key, String defaultValue) {
        return this.tag.getStringOr(key, defaultValue);
    }
}
