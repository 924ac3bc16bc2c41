// Stand-in for Minecraft's ItemModels: the item model types by id, and the codec that dispatches on "type".
package net.minecraft.client.renderer.item;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

public final class ItemModels {
    /** Filled by the item-model registration event. */
    public static final BiMap<Identifier, MapCodec<? extends ItemModel.Unbaked>> ID_MAPPER = HashBiMap.create();
    public static final Codec<ItemModel.Unbaked> CODEC = Identifier.CODEC.dispatch("type", model -> ID_MAPPER.inverse().get(model.type()), ID_MAPPER::get);

    private ItemModels() {
    }
}
