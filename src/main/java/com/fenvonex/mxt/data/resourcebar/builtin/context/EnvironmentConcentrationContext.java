/*
 * Feeds a self-HUD resource bar with the environment aura pool that the client holds for a
 * resource. It uses the same client-only, empty-pool rules as the actual-concentration bar. Its
 * label also carries the resource's display name.
 */
package com.fenvonex.mxt.data.resourcebar.builtin.context;

import com.fenvonex.mxt.runtime.world.AuraClientState;
import com.fenvonex.mxt.runtime.world.AuraPool;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.util.DefinitionText;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public enum EnvironmentConcentrationContext implements ResourceBarContext {
    INSTANCE;

    @Override
    public Optional<Values> extract(LivingEntity entity, Holder<Resource> resource) {
        if (!entity.level().isClientSide()) return Optional.empty();
        AuraPool pool = AuraClientState.current().environmentPoolForResource(resource);
        // The bar is skipped only if both maximum and amount are at most zero. An amount of 2 with
        // a maximum of 0 still produces Values(2, 0, 0, -1).
        if (pool.maximum() <= 0.0 && pool.amount() <= 0.0) return Optional.empty();
        return Optional.of(new Values(pool.amount(), 0.0, pool.maximum(), -1L));
    }

    @Override
    public Component name(Holder<Resource> resource) {
        // DefinitionText.nameOrId fills the translation argument, so each resource gets its own
        // label from one shared key.
        return Component.translatable("hud.mxt.resource_bar.environment_concentration", DefinitionText.nameOrId(resource));
    }

    public Layout layout() {
        return Layout.SELF_HUD;
    }
}
