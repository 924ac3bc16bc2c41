// Stand-in for DataFixerUpper's DynamicOps: how to build and read values of one format T (JSON, NBT...).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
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

    default T emptyMap() {
        return this.createMap(Stream.empty());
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
        // A duplicate key keeps its later value here. In DataFixerUpper the map collector throws
        // on a duplicate, and getMap returns an error.
        return this.getMapValues(input).map(entries -> MapLike.forMap(
                entries.collect(Collectors.toMap(Pair::getFirst, Pair::getSecond, (first, second) -> second, LinkedHashMap::new)), this));
    }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder.MapBuilder<>(this);
    }

    default <U> U convertList(DynamicOps<U> outOps, T input) {
        return outOps.createList(this.getStream(input).result().orElse(Stream.empty()).map(element -> this.convertTo(outOps, element)));
    }

    default <U> U convertMap(DynamicOps<U> outOps, T input) {
        return outOps.createMap(this.getMapValues(input).result().orElse(Stream.empty())
                .map(entry -> Pair.of(this.convertTo(outOps, entry.getFirst()), this.convertTo(outOps, entry.getSecond()))));
    }

}
