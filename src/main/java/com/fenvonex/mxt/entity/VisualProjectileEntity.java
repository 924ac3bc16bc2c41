/*
 * Flies a gravity-free entity along its stored velocity each server tick, removing it when its
 * tick budget runs out or, if a collide action is set, when it reaches a block. When it reaches a
 * block, the action runs for the owning caster at the impact point. tick checks lifetime first,
 * then impact, and only then moves and re-aims the rotation. The owner and action are set together
 * and saved together, while lifetime is clamped and saved on its own.
 */
package com.fenvonex.mxt.entity;

import com.fenvonex.mxt.runtime.MxtProfilerSources;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public abstract class VisualProjectileEntity extends Entity implements OwnableEntity {
    /**
     * 80 ticks, about four seconds at 20 ticks per second.
     */
    public static final int DEFAULT_LIFETIME_TICKS = 80;
    /**
     * 72,000 ticks, one hour at 20 ticks per second; longer requests are clamped to this.
     */
    private static final int MAX_LIFETIME_TICKS = 20 * 60 * 60;
    private int lifetime = DEFAULT_LIFETIME_TICKS;
    private @Nullable EntityAction collideAction;
    private @Nullable EntityReference<LivingEntity> owner;

    protected VisualProjectileEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        // With noPhysics set, move() does not stop at blocks, so block contact is found only by
        // impact's own ray and box checks.
        this.noPhysics = true;
    }

    /**
     * Zero or negative values throw; for example setLifetime(100000) stores 72000. Loading also
     * goes through here, so a saved value below 1 throws while reading.
     */
    public void setLifetime(int ticks) {
        if (ticks <= 0)
            throw new IllegalArgumentException("Projectile lifetime must be positive");
        this.lifetime = Math.min(ticks, MAX_LIFETIME_TICKS);
    }

    /**
     * The caster is kept as a reference so it can be looked up again after a reload.
     */
    public void setCollideAction(LivingEntity caster, EntityAction action) {
        this.owner = EntityReference.of(caster);
        this.collideAction = action;
    }

    @Override
    public @Nullable EntityReference<LivingEntity> getOwnerReference() {
        return this.owner;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distanceSquared) {
        // 65536 is 256 squared, so the entity renders within 256 blocks.
        return distanceSquared < 65536.0;
    }

    @Override
    public void tick() {
        try (ProfilerScope scope = ServerProfiling.scope(MxtProfilerSources.ENTITY)) {
            super.tick();
            // Lifetime, collision and movement logic runs on the server side only.
            if (this.level().isClientSide())
                return;
            // Compared after super.tick has run, so with the default 80 the entity is discarded
            // once tickCount reaches 80.
            if (this.tickCount >= this.lifetime) {
                this.discard();
                return;
            }

            Vec3 velocity = this.getDeltaMovement();
            // Speeds at or below 1e-4 blocks per tick (squared length 1e-8) skip both collision
            // and movement, so a resting projectile waits out its lifetime. A true result from
            // impact means the entity is already discarded, so it must not move.
            if (velocity.lengthSqr() <= 1.0E-8 || this.impact(velocity))
                return;
            this.move(MoverType.SELF, velocity);
            this.updateRotation(velocity);
        }
    }

    // Runs the collide action at the block hit (or the current position when already touching a block) and discards the projectile.
    private boolean impact(Vec3 velocity) {
        if (this.collideAction == null)
            return false;
        Vec3 start = this.position();
        Vec3 hitPos;
        // Casts a ray from the current position to next tick's position against block collision
        // shapes, ignoring fluids.
        BlockHitResult hitResult = this.level().clip(new ClipContext(start, start.add(velocity), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hitResult.getType() != HitResult.Type.MISS) {
            hitPos = hitResult.getLocation();
        } else if (this.level().getBlockCollisions(this, this.getBoundingBox().expandTowards(velocity)).iterator().hasNext()) {
            hitPos = start;
        } else {
            return false;
        }
        // If the caster cannot be resolved, the action is skipped but the projectile is still
        // discarded.
        LivingEntity caster = EntityReference.getLivingEntity(this.owner, this.level());
        if (caster != null)
            this.collideAction.execute(new EntityActionContext(caster, FormulaContext.of(caster), hitPos));
        this.discard();
        return true;
    }

    protected final void updateRotation(Vec3 velocity) {
        // Near-zero velocity keeps the last rotation. For example, (0,0,1) gives yaw 0 and (1,0,0)
        // gives yaw -90.
        if (velocity.lengthSqr() <= 1.0E-8)
            return;
        Vec3 direction = velocity.normalize();
        this.setYRot((float) (Math.atan2(-direction.x, direction.z) * 180.0D / Math.PI));
        // Pitch is positive when moving downward; for example, (0,-1,0) gives 90.
        this.setXRot((float) (Math.asin(-direction.y) * 180.0D / Math.PI));
    }

    @Override
    protected void readAdditionalSaveData(@NonNull ValueInput input) {
        // A missing value falls back to 80 and is clamped by setLifetime.
        this.setLifetime(input.getIntOr("lifetime", DEFAULT_LIFETIME_TICKS));
        this.owner = EntityReference.read(input, "caster");
        // A missing action leaves this null, which turns off impact detection.
        this.collideAction = input.read("collide_action", EntityAction.CODEC).orElse(null);
    }

    @Override
    protected void addAdditionalSaveData(@NonNull ValueOutput output) {
        output.putInt("lifetime", this.lifetime);
        // The caster is written only alongside an action, so a projectile without one saves just
        // its lifetime.
        if (this.collideAction != null) {
            EntityReference.store(this.owner, output, "caster");
            output.store("collide_action", EntityAction.CODEC, this.collideAction);
        }
    }

    @Override
    public boolean isPickable() {
        // The projectile can be neither targeted nor damaged.
        return false;
    }

    @Override
    public boolean hurtServer(@NonNull ServerLevel level, @NonNull DamageSource source, float amount) {
        return false;
    }
}
