// Stand-in for the framework's IconReference: an icon drawn as an item or a texture ({"item": id} or {"texture": id}).
package com.fenvonex.saturn.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record IconReference(Optional<Item> item, Optional<Identifier> texture) {
    public static final Codec<IconReference> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("item").forGetter(IconReference::item),
            Identifier.CODEC.optionalFieldOf("texture").forGetter(IconReference::texture)
    ).apply(i, IconReference::new));

    public Optional<ItemStack> stack() {
        return this.item.map(ItemStack::new);
    }
}
