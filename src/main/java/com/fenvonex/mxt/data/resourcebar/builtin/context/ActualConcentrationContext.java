/*
 * Feeds a self-HUD resource bar with the actual aura pool that the client holds for a resource.
 * The pool is read from AuraClientState, and its amount and maximum become the bar's values. On
 * the server, or when the pool is empty, no bar values are produced.
 */
package com.fenvonex.mxt.data.resourcebar.builtin.context;

import com.fenvonex.mxt.runtime.world.AuraClientState;
import com.fenvonex.mxt.runtime.world.AuraPool;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public enum ActualConcentrationContext implements ResourceBarContext {
    INSTANCE;

    @Override
    public Optional<Values> extract(LivingEntity entity, Holder<Resource> resource) {
        // The pool comes from client-only state, so a server-side entity gets no bar at all.
        if (!entity.level().isClientSide()) return Optional.empty();
        AuraPool pool = AuraClientState.current().actualPoolForResource(resource);
        // The bar is hidden only when both numbers are at most zero, so a pool with amount 3 and
        // maximum 0 still yields values.
        if (pool.maximum() <= 0.0 && pool.amount() <= 0.0) return Optional.empty();
        return Optional.of(new Values(pool.amount(), 0.0, pool.maximum(), -1L));
    }

    @Override
    public Component name(Holder<Resource> resource) {
        return Component.translatable("hud.mxt.resource_bar.actual_concentration");
    }

    public Layout layout() {
        return Layout.SELF_HUD;
    }
}
