// Stand-in for Minecraft's ExtraCodecs: the game's extra value codecs that the mod uses.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.HexFormat;

public final class ExtraCodecs {
    public static final Codec<Long> NON_NEGATIVE_LONG = Codec.LONG.validate(value -> value >= 0 ? DataResult.success(value) : DataResult.error(() -> "Value must be non-negative: " + value));
    /** "#RRGGBB", read as an opaque colour and written without its alpha. */
    public static final Codec<Integer> STRING_RGB_COLOR = hexColor(6).xmap(ARGB::opaque, ARGB::transparent);
    /** "#AARRGGBB". */
    public static final Codec<Integer> STRING_ARGB_COLOR = hexColor(8);

    private ExtraCodecs() {
    }

    private static Codec<Integer> hexColor(int digits) {
        return Codec.STRING.comapFlatMap(text -> text.length() == digits + 1 && text.charAt(0) == '#' && text.chars().skip(1).allMatch(c -> Character.digit(c, 16) >= 0)
                        ? DataResult.success(Integer.parseUnsignedInt(text.substring(1), 16)) : DataResult.error(() -> "Invalid color value: " + text),
                value -> "#" + HexFormat.of().withUpperCase().toHexDigits(value).substring(8 - digits));
    }
}
