// Stand-in for the framework's ResourceValueProvider: computes a resource's value instead of reading the stored one; dispatched by "type".
package com.fenvonex.saturn.data.resource;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public interface ResourceValueProvider {
    Codec<ResourceValueProvider> CODEC = SaturnRegistries.dispatch(SaturnRegistries.RESOURCE_VALUE_PROVIDER_TYPE, ResourceValueProvider::codec);

    /** The value from the holder alone. */
    double resolve(ResourceHolderAttachment holder, Holder<Resource> resource, FormulaContext context);

    /** The value for the entity; by default from its holder. */
    default double resolve(LivingEntity entity, Holder<Resource> resource, FormulaContext context) {
        return resolve(entity.getData(SaturnAttachments.RESOURCE_HOLDER), resource, context);
    }

    MapCodec<? extends ResourceValueProvider> codec();
}
