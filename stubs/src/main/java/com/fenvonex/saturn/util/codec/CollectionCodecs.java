// Stand-in for the framework's CollectionCodecs: map codecs keeping their entries' order.
package com.fenvonex.saturn.util.codec;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.Object2DoubleLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2DoubleMap;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CollectionCodecs {
    private CollectionCodecs() {
    }

    public static <K, V> Codec<Map<K, V>> map(Codec<K> keyCodec, Codec<V> valueCodec) {
        return Codec.unboundedMap(keyCodec, valueCodec).xmap(LinkedHashMap::new, map -> map);
    }

    public static <K> Codec<Object2DoubleMap<K>> doubleMap(Codec<K> keyCodec) {
        return map(keyCodec, Codec.DOUBLE).xmap(Object2DoubleLinkedOpenHashMap::new, map -> new LinkedHashMap<>(map));
    }
}
