/*
 * Spawns a cloud that hovers at a fixed height over an owner and slides horizontally toward it
 * each server tick. A plain cloud expires after its configured lifetime. Once bindToTribulation is
 * called, the cloud lives until dissolve starts a fade-out, which runs automatically when the
 * owner's tribulation ends. Options, creation tick and dissolve tick travel in synced entity data,
 * so clients derive age and opacity from game time, while position reaches them through
 * interpolation. DISSOLVE_AT holds one of three things: TIMED, TRIBULATION_ACTIVE, or the game
 * tick at which dissolving began.
 */
package com.fenvonex.mxt.entity;

import com.fenvonex.mxt.data.StormCloudOptions;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtEntityDataSerializers;
import com.fenvonex.mxt.registry.MxtEntityTypes;
import com.fenvonex.mxt.util.EntityReferences;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public final class StormCloudEntity extends Entity {
    public static final int TRACKING_CHUNKS = 24;
    /**
     * 24 chunks of 16 blocks gives 384 blocks.
     */
    public static final int RENDER_DISTANCE = TRACKING_CHUNKS * 16;
    private static final double FOLLOW_FRACTION = 0.12;
    private static final double MAX_FOLLOW_STEP = 0.3;
    private static final double ARRIVAL_DISTANCE = 0.01;
    // DISSOLVE_AT sentinel: plain cloud that expires after its lifetime
    private static final long TIMED = -2L;
    // DISSOLVE_AT sentinel: cloud bound to a running tribulation, not yet dissolving
    private static final long TRIBULATION_ACTIVE = -1L;
    /**
     * Length of the fade-out in ticks; the cloud is discarded once this many ticks have passed
     * since the dissolve tick.
     */
    private static final int DISSOLVE_TICKS = 23;
    private static final Codec<EntityReference<Entity>> OWNER_CODEC = EntityReference.codec();

    private static final EntityDataAccessor<StormCloudOptions> OPTIONS = SynchedEntityData.defineId(StormCloudEntity.class, MxtEntityDataSerializers.STORM_CLOUD_OPTIONS.get());
    private static final EntityDataAccessor<Long> CREATED_AT = SynchedEntityData.defineId(StormCloudEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Long> DISSOLVE_AT = SynchedEntityData.defineId(StormCloudEntity.class, EntityDataSerializers.LONG);
    private final InterpolationHandler interpolation = new InterpolationHandler(this);
    /**
     * Held as a UUID reference and resolved again each tick; it is not synced to clients.
     */
    private @Nullable EntityReference<Entity> owner;

    public StormCloudEntity(EntityType<? extends StormCloudEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        // Only the server stamps the creation tick; clients receive it through sync, and until
        // then see the default -1, which ageTicks reads as age 0.
        if (!level.isClientSide()) this.entityData.set(CREATED_AT, level.getGameTime());
    }

    public static @Nullable StormCloudEntity create(ServerLevel level, Vec3 position, StormCloudOptions options, @Nullable Entity owner) {
        // Non-finite or out-of-bounds positions yield null. The returned cloud is not added to the
        // level here.
        if (!Double.isFinite(position.x) || !Double.isFinite(position.y) || !Double.isFinite(position.z)
                || !Level.isInSpawnableBounds(BlockPos.containing(position))) return null;
        StormCloudEntity cloud = MxtEntityTypes.STORM_CLOUD.get().create(level, EntitySpawnReason.TRIGGERED);
        if (cloud == null) return null;
        cloud.setPos(position);
        cloud.setOptions(options);
        cloud.setOwner(owner);
        return cloud;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NonNull Builder builder) {
        builder.define(OPTIONS, StormCloudOptions.DEFAULT);
        builder.define(CREATED_AT, -1L);
        builder.define(DISSOLVE_AT, TIMED);
    }

    public StormCloudOptions options() {
        return this.entityData.get(OPTIONS);
    }

    public void setOptions(StormCloudOptions options) {
        this.entityData.set(OPTIONS, options);
    }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner == null ? null : EntityReference.of(owner.getUUID());
    }

    public long ageTicks() {
        long createdAt = this.entityData.get(CREATED_AT);
        // A game time behind the stored tick is clamped so the age never goes negative.
        return createdAt < 0L ? 0L : Math.max(0L, this.level().getGameTime() - createdAt);
    }

    public float visualAgeTicks(float partialTick) {
        float age = this.ageTicks();
        // Adds the partial tick but stays just below the next whole tick; for example age 5 with
        // partial 1.0 gives just under 6, not 6.
        return Math.min(age + partialTick, Math.nextDown(age + 1));
    }

    public void bindToTribulation() {
        this.entityData.set(DISSOLVE_AT, TRIBULATION_ACTIVE);
    }

    public boolean isActiveTribulationCloudFor(Entity owner) {
        return this.entityData.get(DISSOLVE_AT) == TRIBULATION_ACTIVE && this.owner != null && this.owner.matches(owner);
    }

    public void dissolve() {
        // Only an active tribulation cloud starts dissolving, so repeated calls do not restart the
        // fade, and timed clouds are unaffected.
        if (this.entityData.get(DISSOLVE_AT) == TRIBULATION_ACTIVE)
            this.entityData.set(DISSOLVE_AT, this.level().getGameTime());
    }

    public boolean expired() {
        long dissolveAt = this.entityData.get(DISSOLVE_AT);
        if (dissolveAt == TIMED) return this.ageTicks() >= this.options().lifetime();
        // Negative sentinels never count as expired here; a dissolving cloud expires once
        // DISSOLVE_TICKS ticks have passed, for example at tick 123 when dissolved at tick 100.
        return dissolveAt >= 0L && this.level().getGameTime() - dissolveAt >= DISSOLVE_TICKS;
    }

    public float tribulationOpacity(float partialTick) {
        long dissolveAt = this.entityData.get(DISSOLVE_AT);
        if (dissolveAt == TIMED) return 1;
        double age = (double) this.ageTicks() + partialTick;
        double fade = 1;
        if (dissolveAt >= 0L) {
            double elapsed = Math.max(0D, (double) (this.level().getGameTime() - dissolveAt) + partialTick);
            // Subtracting the elapsed time freezes the fade-in at its value at the dissolve tick,
            // so only the fade-out keeps changing.
            age -= elapsed;
            fade = 1 - Mth.smoothstep(Math.min(1D, elapsed / DISSOLVE_TICKS));
        }
        // The fade-in reaches full opacity after 13 ticks. For example, dissolved at tick 100 and
        // drawn at 111.5: elapsed 11.5 of 23 is 0.5, smoothstep gives 0.5, so opacity is halved.
        return (float) (fade * Mth.smoothstep(Math.clamp(age / 13D, 0D, 1D)));
    }

    public boolean isTribulationCloud() {
        // True for both active and dissolving clouds.
        return this.entityData.get(DISSOLVE_AT) != TIMED;
    }

    @Override
    public void tick() {
        super.tick();
        // Clients only interpolate toward server positions and run no expiry or follow logic.
        if (this.level().isClientSide()) {
            this.interpolation.interpolate();
            return;
        }
        if (this.expired()) {
            this.discard();
            return;
        }
        long dissolveAt = this.entityData.get(DISSOLVE_AT);
        // A dissolving cloud stays where it is until it expires.
        if (dissolveAt >= 0L) return;
        Entity target = EntityReferences.inLevel(this.owner, this.level());
        // Dissolves when the owner is missing, not a living entity or dead, or when its
        // tribulation attachment has no running tribulation or names a different storm cloud.
        if (dissolveAt == TRIBULATION_ACTIVE && (!(target instanceof LivingEntity living) || !living.isAlive()
                || living.getExistingData(MxtAttachments.TRIBULATION).filter(run -> run.tribulation().isPresent()
                && run.stormCloud().filter(this.getUUID()::equals).isPresent())
                .isEmpty())) {
            this.dissolve();
            return;
        }
        // A timed cloud with no resolvable owner simply stays put.
        if (target == null || target == this || !target.isAlive()) return;
        double dx = target.getX() - this.getX();
        double dz = target.getZ() - this.getZ();
        double distance = Math.hypot(dx, dz);
        // Leaving at zero distance avoids dividing by zero below.
        if (distance == 0D) return;
        if (distance <= ARRIVAL_DISTANCE) {
            this.setPos(target.getX(), this.getY(), target.getZ());
            return;
        }
        // The step is 12% of the distance, capped at 0.3 blocks. At distance 1 it moves 0.12
        // blocks; at distance 10, min(0.12, 0.03) moves it 0.3 blocks.
        double fraction = Math.min(FOLLOW_FRACTION, MAX_FOLLOW_STEP / distance);
        // Only X and Z change; the cloud keeps its height.
        this.setPos(this.getX() + dx * fraction, this.getY(), this.getZ() + dz * fraction);
    }

    @Override
    public InterpolationHandler getInterpolation() {
        return this.interpolation;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distanceSquared) {
        return false;
    }

    @Override
    public boolean hurtServer(@NonNull ServerLevel level, @NonNull DamageSource source, float amount) {
        // The cloud ignores every damage source.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(@NonNull ValueInput input) {
        this.setOptions(input.read("cloud", StormCloudOptions.CODEC).orElse(StormCloudOptions.DEFAULT));
        this.owner = input.read("owner", OWNER_CODEC).orElse(null);
        long now = this.level().getGameTime();
        // A missing value defaults to now, giving age 0; stored values are clamped into the range
        // 0 to now.
        this.entityData.set(CREATED_AT, Math.clamp(input.getLongOr("cloud_created_at", now), 0L, now));
        // A missing value loads as TIMED; a dissolve tick later than now is pulled back to now.
        this.entityData.set(DISSOLVE_AT, Math.clamp(input.getLongOr("cloud_dissolve_at", TIMED), TIMED, now));
        this.setNoGravity(true);
    }

    @Override
    protected void addAdditionalSaveData(@NonNull ValueOutput output) {
        output.store("cloud", StormCloudOptions.CODEC, this.options());
        EntityReference.store(this.owner, output, "owner");
        output.putLong("cloud_created_at", this.entityData.get(CREATED_AT));
        // Timed clouds omit the key, so on load they fall back to the TIMED default.
        if (this.isTribulationCloud()) output.putLong("cloud_dissolve_at", this.entityData.get(DISSOLVE_AT));
    }
}
