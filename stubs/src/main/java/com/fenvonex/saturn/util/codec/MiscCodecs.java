// Stand-in for the framework's MiscCodecs: a component written as its translation key.
package com.fenvonex.saturn.util.codec;

import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class MiscCodecs {
    public static final Codec<Component> TRANSLATABLE_COMPONENT = Codec.STRING.xmap(Component::translatable,
            component -> component instanceof MutableComponent mutable && mutable.getContents().key() != null ? mutable.getContents().key() : component.getString());

    private MiscCodecs() {
    }
}
