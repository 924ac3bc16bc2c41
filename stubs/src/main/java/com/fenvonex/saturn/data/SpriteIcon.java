// Stand-in for the framework's SpriteIcon: a texture, either a sprite of the GUI atlas or a whole image.
package com.fenvonex.saturn.data;

import net.minecraft.resources.Identifier;

public record SpriteIcon(Identifier texture, boolean atlas) {
    public static SpriteIcon of(Identifier texture, boolean atlas) {
        return new SpriteIcon(texture, atlas);
    }
}
