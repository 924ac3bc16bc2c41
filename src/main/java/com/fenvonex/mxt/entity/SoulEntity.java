/*
 * Represents a captured living entity as a floating, invulnerable entity without physics. capture
 * records a snapshot of the origin, syncs an appearance built from it, and copies the origin's
 * position and rotation. Clients receive the appearance through synced data, and each change
 * clears the cached client appearance and resizes the hitbox to the appearance's width and height.
 * Each server tick sets the creation time from overworld game time if it is unset, then passes the
 * entity to SoulService once it has expired. Loading rebuilds the appearance from the snapshot and
 * falls back when the rebuild fails.
 */
package com.fenvonex.mxt.entity;

import com.fenvonex.mxt.registry.MxtEntityDataSerializers;
import com.fenvonex.mxt.runtime.world.SoulAppearance;
import com.fenvonex.mxt.runtime.world.SoulService;
import com.fenvonex.mxt.runtime.world.SoulSnapshot;
import com.mojang.logging.LogUtils;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

public final class SoulEntity extends Entity {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final EntityDataAccessor<Optional<SoulAppearance>> APPEARANCE =
            SynchedEntityData.defineId(SoulEntity.class, MxtEntityDataSerializers.SOUL_APPEARANCE.get());

    private UUID origin;
    /**
     * -1 marks an unset time, which the first server tick replaces with the overworld game time.
     */
    private long createdAt = -1L;
    private String source = "";
    private @Nullable SoulSnapshot snapshot;
    /**
     * The client-side cache is cleared whenever the synced appearance changes or saved data loads,
     * so it is rebuilt from the current value.
     */
    private @Nullable Object clientAppearance;

    public SoulEntity(EntityType<? extends SoulEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.noPhysics = true;
        this.setInvulnerable(true);
    }

    /**
     * A null source is stored as an empty string, so addAdditionalSaveData always writes a string.
     */
    public void bind(UUID origin, long createdAt, String source) {
        this.origin = origin;
        this.createdAt = createdAt;
        this.source = source == null ? "" : source;
    }

    public void capture(LivingEntity origin, long createdAt, String source) {
        // The snapshot must exist before SoulAppearance.capture, which receives it.
        this.snapshot = SoulSnapshot.capture(origin);
        this.bind(origin.getUUID(), createdAt, source);
        this.getEntityData().set(APPEARANCE,
                Optional.of(SoulAppearance.capture(origin, this.snapshot)));
        this.setPos(origin.position());
        this.setYRot(origin.getYRot());
        this.setXRot(origin.getXRot());
        // Setting the old position and rotation to the copied ones means the first frame does not
        // interpolate from the spawn position.
        this.setOldPosAndRot();
    }

    public Optional<SoulSnapshot> snapshot() {
        return Optional.ofNullable(this.snapshot);
    }

    public Optional<SoulAppearance> appearance() {
        return this.getEntityData().get(APPEARANCE);
    }

    public @Nullable Object clientAppearance() {
        return this.clientAppearance;
    }

    public void clientAppearance(@Nullable Object appearance) {
        this.clientAppearance = appearance;
    }

    public Optional<UUID> origin() {
        return Optional.ofNullable(this.origin);
    }

    public long createdAt() {
        return this.createdAt;
    }

    public String source() {
        return this.source;
    }

    @Override
    public void tick() {
        super.tick();
        // Expiry runs only on the server and only while the entity is still present.
        if (!(this.level() instanceof ServerLevel level) || this.isRemoved()) return;
        if (this.createdAt < 0L)
            this.createdAt = level.getServer().overworld().getGameTime();
        // The creation time comes from the overworld, so the timing is the same in every
        // dimension.
        if (SoulService.expired(level, this.createdAt)) SoulService.expire(this);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NonNull Builder builder) {
        builder.define(APPEARANCE, Optional.empty());
    }

    @Override
    public void onSyncedDataUpdated(@NonNull EntityDataAccessor<?> accessor) {
        super.onSyncedDataUpdated(accessor);
        if (APPEARANCE.equals(accessor)) {
            this.clientAppearance = null;
            // getDimensions reads the appearance, so the hitbox must be recomputed when it
            // changes.
            this.refreshDimensions();
        }
    }

    @Override
    public @NonNull EntityDimensions getDimensions(@NonNull Pose pose) {
        return this.appearance()
                .map(appearance -> EntityDimensions.fixed(appearance.width(), appearance.height()))
                .orElseGet(() -> super.getDimensions(pose));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Clearing both values first means an entity saved without a snapshot does not keep a
        // stale appearance.
        this.clientAppearance = null;
        this.getEntityData().set(APPEARANCE, Optional.empty());
        this.origin = input.read("origin", UUIDUtil.CODEC).orElse(null);
        this.createdAt = input.getLongOr("created_at", -1L);
        this.source = input.getStringOr("source", "");
        this.snapshot = input.read("snapshot", SoulSnapshot.CODEC).orElse(null);
        // Only the server rebuilds the appearance, and clients get it through the synced field.
        if (this.snapshot != null && this.level() instanceof ServerLevel level) {
            var fallback = SoulAppearance.fallback(this.snapshot);
            SoulAppearance appearance;
            try {
                // If the snapshot names no resolvable source entity, the fallback built from the
                // snapshot alone is used.
                appearance = this.snapshot.appearanceSource(level)
                        .map(entity -> SoulAppearance.capture(entity, this.snapshot))
                        .orElse(fallback);
            } catch (RuntimeException failure) {
                LOGGER.warn("Unable to rebuild soul appearance for {} ({})",
                        this.origin, this.snapshot.entityType(), failure);
                appearance = fallback;
            }
            this.getEntityData().set(APPEARANCE, Optional.of(appearance));
        }
        // The flags and zero motion are applied again after loading, so saved base data cannot
        // restore gravity, vulnerability or drift.
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.noPhysics = true;
        this.setDeltaMovement(Vec3.ZERO);
    }

    @Override
    protected void addAdditionalSaveData(@NonNull ValueOutput output) {
        // A missing origin is left out, and reading then restores null.
        if (this.origin != null) output.store("origin", UUIDUtil.CODEC, this.origin);
        output.putLong("created_at", this.createdAt);
        output.putString("source", this.source);
        if (this.snapshot != null) output.store("snapshot", SoulSnapshot.CODEC, this.snapshot);
    }

    @Override
    protected void onBelowWorld() {
        // Not discarded when below the world.
    }

    @Override
    public boolean hurtServer(@NonNull ServerLevel level, @NonNull DamageSource source, float amount) {
        // Every damage attempt is ignored, in addition to the invulnerable flag.
        return false;
    }

    @Override
    public boolean canUsePortal(boolean ignorePassenger) {
        return false;
    }
}
