// Stand-in for DataFixerUpper's DynamicOps: how to build and read values of one format T (JSON, NBT...).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    <U> U convertTo(DynamicOps<U> outOps, T input);

    DataResult<Number> getNumberValue(T input);

    T createNumeric(Number number);

    DataResult<String> getStringValue(T input);

    T createString(String value);

    DataResult<T> mergeToList(T list, T value);

    DataResult<T> mergeToMap(T map, T key, T value);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    T createMap(Stream<Pair<T, T>> map);

    DataResult<Stream<T>> getStream(T input);

    T createList(Stream<T> input);

    T remove(T input, String key);

    default T emptyMap() {
        return this.createMap(Stream.empty());
    }

    default T emptyList() {
        return this.createList(Stream.empty());
    }

    default Number getNumberValue(T input, Number defaultValue) {
        return this.getNumberValue(input).result().orElse(defaultValue);
    }

    default T createByte(byte value) {
        return this.createNumeric(value);
    }

    default T createShort(short value) {
        return this.createNumeric(value);
    }

    default T createInt(int value) {
        return this.createNumeric(value);
    }

    default T createLong(long value) {
        return this.createNumeric(value);
    }

    default T createFloat(float value) {
        return this.createNumeric(value);
    }

    default T createDouble(double value) {
        return this.createNumeric(value);
    }

    default DataResult<Boolean> getBooleanValue(T input) {
        return this.getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    default T createBoolean(boolean value) {
        return this.createByte((byte) (value ? 1 : 0));
    }

    default T createMap(Map<T, T> map) {
        return this.createMap(map.entrySet().stream().map(entry -> Pair.of(entry.getKey(), entry.getValue())));
    }

    default DataResult<MapLike<T>> getMap(T input) {
        return this.getMapValues(input).map(entries -> MapLike.forMap(
                entries.collect(Collectors.toMap(Pair::getFirst, Pair::getSecond, (first, second) -> second, LinkedHashMap::new)), this));
    }

    default DataResult<T> get(T input, String key) {
        return this.getMap(input).flatMap(map -> {
            T value = map.get(key);
            return value == null ? DataResult.error(() -> "No key " + key + " in " + input) : DataResult.success(value);
        });
    }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder.MapBuilder<>(this);
    }

    default DataResult<ByteBuffer> getByteBuffer(T input) {
        return this.numbers(input).map(numbers -> {
            ByteBuffer buffer = ByteBuffer.allocate(numbers.size());
            numbers.forEach(number -> buffer.put(number.byteValue()));
            return buffer.flip();
        });
    }

    default T createByteList(ByteBuffer input) {
        return this.createList(IntStream.range(0, input.limit()).mapToObj(i -> this.createByte(input.get(i))));
    }

    default DataResult<IntStream> getIntStream(T input) {
        return this.numbers(input).map(numbers -> numbers.stream().mapToInt(Number::intValue));
    }

    default T createIntList(IntStream input) {
        return this.createList(input.mapToObj(this::createInt));
    }

    default DataResult<LongStream> getLongStream(T input) {
        return this.numbers(input).map(numbers -> numbers.stream().mapToLong(Number::longValue));
    }

    default T createLongList(LongStream input) {
        return this.createList(input.mapToObj(this::createLong));
    }

    default <U> U convertList(DynamicOps<U> outOps, T input) {
        return outOps.createList(this.getStream(input).result().orElse(Stream.empty()).map(element -> this.convertTo(outOps, element)));
    }

    default <U> U convertMap(DynamicOps<U> outOps, T input) {
        return outOps.createMap(this.getMapValues(input).result().orElse(Stream.empty())
                .map(entry -> Pair.of(this.convertTo(outOps, entry.getFirst()), this.convertTo(outOps, entry.getSecond()))));
    }

    private DataResult<List<Number>> numbers(T input) {
        return this.getStream(input).flatMap(stream -> {
            List<Number> numbers = new ArrayList<>();
            for (T element : stream.toList()) {
                DataResult<Number> number = this.getNumberValue(element);
                if (number.isError()) return DataResult.error(() -> "Not a list of numbers: " + input);
                numbers.add(number.getOrThrow());
            }
            return DataResult.success(numbers);
        });
    }
}
