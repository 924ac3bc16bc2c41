// Stand-in for the framework's OriginsRenderData: a bar drawn from a strip sprite: which strip row, an optional overlay row,
// and whether it fills backwards.
package com.fenvonex.saturn.data.resourcebar.builtin.renderdata;

import com.fenvonex.saturn.data.SpriteIcon;

import java.util.OptionalInt;

import net.minecraft.resources.Identifier;

public record OriginsRenderData(SpriteIcon sprite, int barIndex, OptionalInt overlayIndex, boolean inverted) {
    public static final Identifier DEFAULT_TEXTURE = Identifier.fromNamespaceAndPath("saturn", "textures/gui/resource_bar.png");
}
