// Stand-in for the framework's WheelSource: where a wheel menu's entries come from for an entity.
package com.fenvonex.saturn.api.wheel;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface WheelSource {
    Identifier id();

    Component displayName();

    /** Whether players set up its entries themselves. */
    boolean configured();

    /** The ability sources whose abilities it shows. */
    List<Identifier> grantSources(LivingEntity entity);

    /** The stacks whose abilities it shows. */
    List<ItemStack> equipment(LivingEntity entity);

    boolean offers(LivingEntity entity, WheelEntryKind kind, Identifier id);
}
