// Stand-in for Minecraft's ItemTintSources: the tint source types by id, and the codec that dispatches on "type".
package net.minecraft.client.color.item;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

public final class ItemTintSources {
    /** Filled by the tint-source registration event. */
    public static final BiMap<Identifier, MapCodec<? extends ItemTintSource>> ID_MAPPER = HashBiMap.create();
    /**
     * Knows none of the game's own tint types, only those that mods register.
     */
    public static final Codec<ItemTintSource> CODEC = Identifier.CODEC.dispatch("type", source -> ID_MAPPER.inverse().get(source.type()), ID_MAPPER::get);

    private ItemTintSources() {
    }
}
