/*
 * Colour helpers for rifts: a hue derived from a destination id, a hex text form without alpha,
 * and a lighter rim colour.
 */
package com.fenvonex.mxt.runtime.rift;

import java.awt.Color;
import java.util.Locale;

import net.minecraft.resources.Identifier;

/** Colours of rifts whose appearance says "auto", and the text form the editor shows. */
public final class RiftColors {
    private RiftColors() {
    }

    /** One stable, bright colour per destination id, so rifts to the same place look alike. */
    public static int forDimension(Identifier id) {
        // The low 16 bits of the id's string hash pick a hue in [0, 1). Saturation 0.6 and full
        // brightness keep the colour bright, and HSBtoRGB sets alpha to 0xFF.
        return Color.HSBtoRGB((id.toString().hashCode() & 0xFFFF) / 65536F, 0.6F, 1F);
    }

    /** "#rrggbb", which the editor reads back as the same opaque colour. */
    public static String format(int color) {
        // Alpha is masked off and the hex is padded to six digits, so 0xFF00A0FF gives #00a0ff.
        return String.format(Locale.ROOT, "#%06x", color & 0xFFFFFF);
    }

    /** The edge colour: the main colour halfway to white, alpha kept. */
    public static int rim(int color) {
        int result = color & 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int channel = color >> shift & 0xFF;
            // Each channel moves half its distance to 255, rounding down: 64 becomes 64 + 191/2 =
            // 159, and 255 stays 255.
            result |= (channel + (255 - channel) / 2) << shift;
        }
        return result;
    }
}
