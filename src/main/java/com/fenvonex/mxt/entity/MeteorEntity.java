/*
 * Holds a meteor's color, scale, radius and tail length as synced entity data: the server sets the
 * values and clients read them through the getters. The same four values are written to save data
 * and read back from it, so a reloaded meteor keeps its look. Load falls back to whatever is
 * currently synced, which starts at the defaults set in defineSynchedData.
 */
package com.fenvonex.mxt.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.NonNull;

/** A falling flame drawn by MeteorRenderer; its look is synced so clients draw what the server set. */
public final class MeteorEntity extends VisualProjectileEntity {
    /**
     * Each accessor is registered against this class, and defineSynchedData gives each one its
     * starting value.
     */
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(MeteorEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.defineId(MeteorEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.defineId(MeteorEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> TAIL_LENGTH = SynchedEntityData.defineId(MeteorEntity.class, EntityDataSerializers.FLOAT);

    public MeteorEntity(EntityType<? extends MeteorEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NonNull Builder builder) {
        // Starting look until the server sets other values or a save is loaded: scale 1, radius
        // 0.5, tail length 2.
        builder.define(COLOR, 0xFFFF7A2E);
        builder.define(SCALE, 1.0F);
        builder.define(RADIUS, 0.5F);
        builder.define(TAIL_LENGTH, 2.0F);
    }

    public int getColor() {
        return this.entityData.get(COLOR);
    }

    public float getScale() {
        return this.entityData.get(SCALE);
    }

    public float getRadius() {
        return this.entityData.get(RADIUS);
    }

    public float getTailLength() {
        return this.entityData.get(TAIL_LENGTH);
    }

    /**
     * Each key falls back to the current synced value, so a save missing a key keeps the default.
     * Setting the data here, rather than a plain field, means the loaded values also reach
     * clients.
     */
    @Override
    protected void readAdditionalSaveData(@NonNull ValueInput input) {
        super.readAdditionalSaveData(input);
        this.entityData.set(COLOR, input.getIntOr("color", getColor()));
        this.entityData.set(SCALE, input.getFloatOr("scale", getScale()));
        this.entityData.set(RADIUS, input.getFloatOr("radius", getRadius()));
        this.entityData.set(TAIL_LENGTH, input.getFloatOr("tail_length", getTailLength()));
    }

    @Override
    protected void addAdditionalSaveData(@NonNull ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("color", getColor());
        output.putFloat("scale", getScale());
        output.putFloat("radius", getRadius());
        output.putFloat("tail_length", getTailLength());
    }
}
