// Stand-in for Minecraft's Entity: a thing in a level with an id, a type, a position, motion, a box, synced data and a save form.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.jspecify.annotations.Nullable;

public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    protected final SynchedEntityData entityData;
    public boolean noPhysics;
    public int tickCount;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private EntityDimensions dimensions;
    private AABB bb;
    private Pose pose = Pose.STANDING;
    private final Set<String> tags = new HashSet<>();
    private @Nullable RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable Entity vehicle;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean shiftKeyDown;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = this.dimensions.makeBoundingBox(this.position);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public SynchedEntityData getEntityData() {
        return this.entityData;
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public int getId() {
        return this.id;
    }

    /** A client's copy of an entity takes the server's id. */
    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return this.level;
    }

    public RegistryAccess registryAccess() {
        return this.level.registryAccess();
    }

    public Component getName() {
        return Component.translatable(this.type.getDescriptionId());
    }

    public Component getDisplayName() {
        return getName();
    }

    // Position, rotation and motion.

    public Vec3 position() {
        return this.position;
    }

    public double getX() {
        return this.position.x;
    }

    public double getY() {
        return this.position.y;
    }

    public double getZ() {
        return this.position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(this.position);
    }

    public ChunkPos chunkPosition() {
        return ChunkPos.containing(blockPosition());
    }

    public void setPos(double x, double y, double z) {
        setPos(new Vec3(x, y, z));
    }

    public void setPos(Vec3 position) {
        this.position = position;
        this.bb = this.dimensions.makeBoundingBox(position);
    }

    public Vec3 oldPosition() {
        return new Vec3(this.xo, this.yo, this.zo);
    }

    public Vec3 getPosition(float partialTick) {
        return oldPosition().add(this.position.subtract(oldPosition()).scale(partialTick));
    }

    public void setOldPosAndRot() {
        this.xo = getX();
        this.yo = getY();
        this.zo = getZ();
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
    }

    public float getYRot() {
        return this.yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return this.xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getEyePosition() {
        return this.position.add(0, getBbHeight() * 0.85, 0);
    }

    /** The unit vector the entity looks along, from its pitch (xRot) and yaw (yRot). */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(this.xRot);
        double yaw = Math.toRadians(-this.yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Turns by a mouse movement, as the game does. */
    public void turn(double yaw, double pitch) {
        this.yRot += (float) yaw * 0.15F;
        // The game's turn also shifts yRotO and xRotO by the same amounts, which this one leaves
        // alone.
        this.xRot = Math.clamp(this.xRot + (float) pitch * 0.15F, -90.0F, 90.0F);
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public double distanceToSqr(Vec3 point) {
        return this.position.distanceToSqr(point);
    }

    /** Moves by delta; unless noPhysics, each axis in turn (y, x, z) stops at the first block in the way. */
    public void move(MoverType type, Vec3 delta) {
        // Unlike the game's move, x always goes before z rather than the larger horizontal axis
        // first, and there is no stepping up, onGround or fall distance.
        if (!this.noPhysics) {
            AABB box = this.bb;
            double y = collide(box, 1, delta.y);
            box = box.move(0, y, 0);
            double x = collide(box, 0, delta.x);
            box = box.move(x, 0, 0);
            delta = new Vec3(x, y, collide(box, 2, delta.z));
        }
        setPos(this.position.add(delta));
    }

    private double collide(AABB box, int axis, double distance) {
        if (distance == 0) return 0;
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double[] step = new double[3];
        step[axis] = distance;
        for (AABB cell : this.level.getBlockCollisions(this, box.expandTowards(new Vec3(step[0], step[1], step[2])))) {
            double[] cellMin = {cell.minX, cell.minY, cell.minZ};
            double[] cellMax = {cell.maxX, cell.maxY, cell.maxZ};
            boolean overlaps = true;
            for (int other = 0; other < 3; other++)
                if (other != axis && (cellMax[other] <= min[other] || cellMin[other] >= max[other])) overlaps = false;
            if (!overlaps) continue;
            if (distance > 0 && cellMin[axis] >= max[axis] - 1.0E-7) distance = Math.min(distance, cellMin[axis] - max[axis]);
            else if (distance < 0 && cellMax[axis] <= min[axis] + 1.0E-7) distance = Math.max(distance, cellMax[axis] - min[axis]);
        }
        return distance;
    }

    // Size.

    public EntityDimensions getDimensions(Pose pose) {
        return this.type.getDimensions();
    }

    public void refreshDimensions() {
        this.dimensions = getDimensions(this.pose);
        this.bb = this.dimensions.makeBoundingBox(this.position);
    }

    public AABB getBoundingBox() {
        return this.bb;
    }

    public float getBbHeight() {
        return this.dimensions.height();
    }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    // Flags and tags.

    public boolean isNoGravity() {
        return this.noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvulnerable() {
        return this.invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /**
     * Does nothing here; the game's Entity keeps invisibility as a synced flag that isInvisible
     * reads.
     */
    public void setInvisible(boolean invisible) {
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isShiftKeyDown() {
        return this.shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** Nobody hears anything in this world, so a sound is only an event that happened. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    // Life and removal.

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return this.removalReason != null;
    }

    public void remove(RemovalReason reason) {
        if (this.removalReason != null) return;
        this.removalReason = reason;
        ejectPassengers();
        stopRiding();
        this.level.removeEntity(this);
    }

    /** Moves the entity, into the target level when that is another one; null when it cannot go. */
    public @Nullable Entity teleport(TeleportTransition transition) {
        if (isRemoved()) return null;
        Level target = transition.newLevel();
        if (target != this.level) {
            this.level.removeEntity(this);
            this.level = target;
        }
        setPos(transition.position());
        setDeltaMovement(transition.deltaMovement());
        setYRot(transition.yRot());
        setXRot(transition.xRot());
        setOldPosAndRot();
        if (target.getEntity(this.uuid) != this && !target.addFreshEntity(this)) return null;
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isAddedToLevel() {
        return this.level.getEntity(this.uuid) == this;
    }

    /** Called each tick by the level; the game's base tick keeps the previous position and counts ticks. */
    public void tick() {
        setOldPosAndRot();
        this.tickCount++;
        if (getY() < this.level.getMinY() - 64) onBelowWorld();
    }

    protected void onBelowWorld() {
        discard();
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean canUsePortal(boolean ignorePassenger) {
        // Always true here; the game's check needs the entity alive and, unless passengers are
        // allowed, not riding.
        return true;
    }

    public boolean isOnPortalCooldown() {
        // Always false here; in the game it is true while the entity's portal cooldown is above
        // zero.
        return false;
    }

    public boolean shouldRenderAtSqrDistance(double distanceSquared) {
        double size = this.bb.getSize() * 64.0;
        return distanceSquared < size * size;
    }

    public @Nullable InterpolationHandler getInterpolation() {
        return null;
    }

    // Passengers.

    public List<Entity> getPassengers() {
        return List.copyOf(this.passengers);
    }

    public boolean isPassenger() {
        return this.vehicle != null;
    }

    public void stopRiding() {
        if (this.vehicle == null) return;
        this.vehicle.passengers.remove(this);
        this.vehicle = null;
    }

    public boolean shouldRiderSit() {
        return true;
    }

    public void ejectPassengers() {
        getPassengers().forEach(Entity::stopRiding);
    }

    // Saving.

    public void saveWithoutId(ValueOutput output) {
        // Only these keys are written; the game also saves fire, air, fall distance, on-ground
        // state and custom name, and load here reads none of those either.
        output.store("Pos", Vec3.CODEC, this.position);
        output.store("Motion", Vec3.CODEC, this.deltaMovement);
        output.store("Rotation", Codec.FLOAT.listOf(), List.of(this.yRot, this.xRot));
        output.store("UUID", UUIDUtil.CODEC, this.uuid);
        output.putBoolean("Invulnerable", this.invulnerable);
        output.putBoolean("NoGravity", this.noGravity);
        output.putBoolean("Silent", this.silent);
        if (!this.tags.isEmpty()) output.store("Tags", Codec.STRING.listOf(), List.copyOf(this.tags));
        CompoundTag attachments = serializeAttachments(registryAccess());
        if (attachments.size() > 0) output.store(ATTACHMENTS_NBT_KEY, CompoundTag.CODEC, attachments);
        addAdditionalSaveData(output);
    }

    /** The save form with the type id, as the level stores its entities. */
    public boolean save(ValueOutput output) {
        if (isRemoved() || isPassenger()) return false;
        output.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(this.type).toString());
        saveWithoutId(output);
        return true;
    }

    public void load(ValueInput input) {
        setPos(input.read("Pos", Vec3.CODEC).orElse(this.position));
        setDeltaMovement(input.read("Motion", Vec3.CODEC).orElse(Vec3.ZERO));
        input.read("Rotation", Codec.FLOAT.listOf()).filter(rotation -> rotation.size() == 2).ifPresent(rotation -> {
            setYRot(rotation.get(0));
            setXRot(rotation.get(1));
        });
        setOldPosAndRot();
        input.read("UUID", UUIDUtil.CODEC).ifPresent(this::setUUID);
        this.invulnerable = input.getBooleanOr("Invulnerable", false);
        this.noGravity = input.getBooleanOr("NoGravity", false);
        this.silent = input.getBooleanOr("Silent", false);
        this.tags.clear();
        input.read("Tags", Codec.STRING.listOf()).ifPresent(this.tags::addAll);
        input.read(ATTACHMENTS_NBT_KEY, CompoundTag.CODEC).ifPresent(attachments -> deserializeAttachments(registryAccess(), attachments));
        readAdditionalSaveData(input);
    }

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + "/" + this.id + " at " + this.position + "]";
    }

    /**
     * The game's RemovalReason also has UNLOADED_TO_CHUNK and CHANGED_DIMENSION, and each reason
     * says whether the entity is destroyed or saved.
     */
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_WITH_PLAYER
    }
}
