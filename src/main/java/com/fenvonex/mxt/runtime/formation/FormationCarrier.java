/*
 * Immutable snapshot of one active formation: its definition id, controller block, radius, owners
 * and activation time. center() is the controller block's center, and owner() is the primary
 * owner, if any.
 */
package com.fenvonex.mxt.runtime.formation;

import com.fenvonex.saturn.data.context.Context;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public record FormationCarrier(Identifier id, BlockPos controller, double radius, FormationOwners owners, long activatedAt) {
    public static final String KEY = "mxt:formation";

    public Vec3 center() {
        return this.controller.getCenter();
    }

    public Optional<UUID> owner() {
        return this.owners.primary();
    }

    public static Optional<FormationCarrier> of(Context context) {
        return context.get(KEY);
    }
}
