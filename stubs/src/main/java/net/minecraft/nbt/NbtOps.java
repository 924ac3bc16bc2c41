// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags, so codecs read and write saved data.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.stream.Stream;

/**
 * The DynamicOps defaults stand in for createIntList, createLongList, createByteList and their
 * getters, so these sequences become ListTags of single values. Minecraft's NbtOps uses its array
 * tags for them.
 */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        return switch (input) {
            case EndTag end -> outOps.empty();
            case ByteTag tag -> outOps.createByte(tag.value());
            case ShortTag tag -> outOps.createShort(tag.value());
            case IntTag tag -> outOps.createInt(tag.value());
            case LongTag tag -> outOps.createLong(tag.value());
            case FloatTag tag -> outOps.createFloat(tag.value());
            case DoubleTag tag -> outOps.createDouble(tag.value());
            case StringTag tag -> outOps.createString(tag.value());
            case ListTag tag -> this.convertList(outOps, tag);
            case CompoundTag tag -> this.convertMap(outOps, tag);
        };
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input.asNumber().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + input));
    }

    @Override
    public Tag createNumeric(Number number) {
        return new DoubleTag(number.doubleValue());
    }

    @Override
    public Tag createByte(byte value) {
        return new ByteTag(value);
    }

    @Override
    public Tag createShort(short value) {
        return new ShortTag(value);
    }

    @Override
    public Tag createInt(int value) {
        return new IntTag(value);
    }

    @Override
    public Tag createLong(long value) {
        return new LongTag(value);
    }

    @Override
    public Tag createFloat(float value) {
        return new FloatTag(value);
    }

    @Override
    public Tag createDouble(double value) {
        return new DoubleTag(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input.asString().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + input));
    }

    @Override
    public Tag createString(String value) {
        return new StringTag(value);
    }

    @Override
    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        if (!(list instanceof ListTag) && list != EndTag.INSTANCE) return DataResult.error(() -> "Not a list: " + list, list);
        ListTag result = new ListTag();
        if (list instanceof ListTag tags) result.addAll(tags);
        result.add(value);
        return DataResult.success(result);
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && map != EndTag.INSTANCE) return DataResult.error(() -> "Not a map: " + map, map);
        if (!(key instanceof StringTag(String name))) return DataResult.error(() -> "Key is not a string: " + key, map);
        CompoundTag result = new CompoundTag();
        if (map instanceof CompoundTag tags) result.tags.putAll(tags.tags);
        result.put(name, value);
        return DataResult.success(result);
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag tag)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(tag.tags.entrySet().stream().map(entry -> Pair.of(new StringTag(entry.getKey()), entry.getValue())));
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag result = new CompoundTag();
        map.forEach(entry -> result.put(entry.getFirst().asString().orElseThrow(() -> new IllegalArgumentException("Key is not a string: " + entry.getFirst())), entry.getSecond()));
        return result;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return input instanceof ListTag tag ? DataResult.success(tag.stream()) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public Tag createList(Stream<Tag> input) {
        ListTag result = new ListTag();
        input.forEach(result::add);
        return result;
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
