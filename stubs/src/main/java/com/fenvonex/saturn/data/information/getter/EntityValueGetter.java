// Stand-in for the framework's EntityValueGetter: reads a value of an entity's information view, live or from a saved player.
package com.fenvonex.saturn.data.information.getter;

import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;

public interface EntityValueGetter<T> {
    MapCodec<? extends EntityValueGetter<?>> codec();

    Codec<T> valueCodec();

    ViewValue<T> capture(Entity entity);

    ViewValue<T> readSaved(SavedPlayerViewContext context);
}
