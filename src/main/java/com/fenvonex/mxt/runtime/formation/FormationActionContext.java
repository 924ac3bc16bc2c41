/*
 * Bundles what a formation action needs: the server level, the controller position, the carrier
 * snapshot, and optionally one affected entity with its squared distance from the formation
 * center. A context with no entity stands for the whole array, and one with an entity is
 * per-entity. formula(), block() and entityContext() turn it into the contexts that actions are
 * evaluated against.
 */
package com.fenvonex.mxt.runtime.formation;

import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public record FormationActionContext(ServerLevel level, BlockPos controller, FormationCarrier carrier, @Nullable Entity entity, double distanceSquared) {
    public FormationActionContext(ServerLevel level, FormationCarrier carrier, @Nullable Entity entity) {
        // The distance is computed from the carrier's center and kept squared; with no entity it
        // is 0.
        this(level, carrier.controller(), carrier, entity, entity == null ? 0D : entity.distanceToSqr(carrier.center()));
    }

    public static FormationCarrier carrier(FormationInstance instance, BlockPos controller) {
        return new FormationCarrier(instance.formation(), controller, instance.radius(), instance.owners(), instance.activatedAt());
    }

    /**
     * Whole-array context: no entity, so perEntity() is false and formula() falls back to the
     * level.
     */
    public static FormationActionContext array(ServerLevel level, BlockPos controller, FormationInstance instance) {
        return new FormationActionContext(level, carrier(instance, controller), null);
    }

    public boolean perEntity() {
        return this.entity != null;
    }

    public double radius() {
        return this.carrier.radius();
    }

    public FormulaContext formula() {
        // Without an entity only the level-based context exists, so none of the formation
        // variables below are defined.
        if (this.entity == null) return FormulaContext.of(this.level);
        Vec3 center = this.carrier.center();
        // distance is the square root of the stored value: an entity 4 blocks from the center has
        // distanceSquared 16 and sees distance 4.
        return FormulaContext.of(this.entity, Map.of(
                "formation_radius", this.carrier.radius(),
                "distance", Math.sqrt(this.distanceSquared),
                "formation_x", center.x,
                "formation_y", center.y,
                "formation_z", center.z
        ));
    }

    public BlockActionContext block() {
        // Anchored at the controller and built on the level-only formula context even when an
        // entity is present.
        return new BlockActionContext(this.level, this.controller, FormulaContext.of(this.level));
    }

    public EntityActionContext entityContext() {
        EntityActionContext context = new EntityActionContext(this.entity, this.formula());
        // Storing the carrier under KEY lets actions recover it through FormationCarrier.of.
        context.set(FormationCarrier.KEY, this.carrier);
        return context;
    }

    @Nullable
    public Entity entity() {
        return this.entity;
    }
}
