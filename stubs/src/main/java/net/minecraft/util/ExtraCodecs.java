// Stand-in for Minecraft's ExtraCodecs: the game's extra value codecs that the mod uses.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class ExtraCodecs {
    public static final Codec<Long> NON_NEGATIVE_LONG = Codec.LONG.validate(value -> value >= 0 ? DataResult.success(value) : DataResult.error(() -> "Value must be non-negative: " + value));

    private ExtraCodecs() {
    }
}
