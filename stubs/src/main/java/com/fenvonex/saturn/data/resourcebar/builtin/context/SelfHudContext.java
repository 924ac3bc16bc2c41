// Stand-in for the framework's SelfHudContext (saturn:self_hud): the entity's own value of the resource, within its bounds.
package com.fenvonex.saturn.data.resourcebar.builtin.context;

import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/**
 * Reports the entity's own resource value with its resolved bounds and no countdown; empty when no
 * bounds resolve.
 */
public enum SelfHudContext implements ResourceBarContext {
    INSTANCE;

    @Override
    public Optional<Values> extract(LivingEntity entity, Holder<Resource> resource) {
        FormulaContext context = ResourceService.formulaContext(entity, resource, FormulaContext.of(entity));
        return ResourceService.resolveBounds(resource.value(), context)
                .map(bounds -> new Values(ResourceService.value(entity, resource, context), bounds.min(), bounds.max(), -1L));
    }

    @Override
    public Component name(Holder<Resource> resource) {
        return DefinitionText.nameOrId(resource);
    }
}
