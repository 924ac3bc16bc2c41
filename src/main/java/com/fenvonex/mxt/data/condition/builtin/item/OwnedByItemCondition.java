/*
 * Singleton item condition that passes the stack and the holder's UUID to ArtifactService.isOwner
 * and returns its answer unchanged. It has no configurable fields.
 */
package com.fenvonex.mxt.data.condition.builtin.item;

import com.fenvonex.mxt.runtime.artifact.ArtifactService;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Tests whether the stack is owned by its holder.
 */
public enum OwnedByItemCondition implements ItemCondition {
    INSTANCE;

    public static final MapCodec<OwnedByItemCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull ItemConditionContext ctx) {
        // ctx.holder() is dereferenced without a check, so the context must supply a holder.
        return ArtifactService.isOwner(ctx.stack(), ctx.holder().getUUID());
    }

    @Override
    public @NonNull MapCodec<OwnedByItemCondition> codec() {
        return CODEC;
    }
}
