// Stand-in for Minecraft's Level: a dimension of the world, on the server or on the client. It holds the placed blocks
// (air elsewhere; a block with collision fills its cell) and the entities, and answers the collision and ray queries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.jspecify.annotations.Nullable;

public abstract class Level extends AttachmentHolder {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    /** The overworld's height, -64..319, in blocks and in 16-block sections. */
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected long gameTime;
    private final RandomSource random = RandomSource.create();
    private final WorldBorder worldBorder = new WorldBorder();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public boolean isClientSide() {
        return this.clientSide;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    public abstract RegistryAccess registryAccess();

    public RandomSource getRandom() {
        return this.random;
    }

    public WorldBorder getWorldBorder() {
        return this.worldBorder;
    }

    /**
     * Fixed for every dimension; the game reads the height from the dimension type.
     */
    public int getMinY() {
        return MIN_Y;
    }

    public int getMaxY() {
        return MAX_Y;
    }

    public int getMinSectionY() {
        return MIN_Y >> 4;
    }

    public int getMaxSectionY() {
        return MAX_Y >> 4;
    }

    public static boolean isInSpawnableBounds(BlockPos pos) {
        return pos.getY() >= -20_000_000 && pos.getY() < 20_000_000 && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    // Blocks.

    public BlockState getBlockState(BlockPos pos) {
        // Gives plain air for every unset cell, even outside the build height, where the game
        // gives void air.
        return this.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** False outside the build height or when nothing changes; a block entity comes and goes with its block. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() > MAX_Y || getBlockState(pos) == state) return false;
        pos = pos.immutable();
        BlockEntity old = this.blockEntities.remove(pos);
        if (old != null) {
            old.preRemoveSideEffects(pos, old.getBlockState());
            old.setRemoved();
        }
        if (state.isAir()) this.blocks.remove(pos);
        else this.blocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntity blockEntity = block.newBlockEntity(pos, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                this.blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return this.blockEntities.get(pos);
    }

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        return capability.getCapability(this, pos, state, blockEntity, context);
    }

    /** No experimental features are on. */
    public FeatureFlagSet enabledFeatures() {
        // Empty, so even the vanilla flag reads as off; the game always enables it.
        return FeatureFlagSet.EMPTY;
    }

    /** Nobody is kept from building here: the world has no spawn protection. */
    public boolean mayInteract(Entity entity, BlockPos pos) {
        return true;
    }

    // Collisions and rays.

    /** The cells with collision that the box overlaps, each as its unit box. */
    public Iterable<AABB> getBlockCollisions(@Nullable Entity entity, AABB box) {
        List<AABB> result = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            AABB cell = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
            // The entity is ignored and every collider is a full cube; the game uses the block's
            // collision shape for that entity.
            if (getBlockState(pos).getBlock().hasCollision() && cell.intersects(box)) result.add(cell);
        }
        return result;
    }

    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // Counts blocks only; the game's noCollision also counts colliding entities and the world
        // border.
        return !getBlockCollisions(entity, box).iterator().hasNext();
    }

    /** Walks the cells along the ray (a voxel traversal) and stops in the first one the context stops at. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        int[] cell = {floor(from.x), floor(from.y), floor(from.z)};
        double[] start = {from.x, from.y, from.z};
        double[] d = {delta.x, delta.y, delta.z};
        int[] step = new int[3];
        double[] next = new double[3];
        double[] gap = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            step[axis] = d[axis] > 0 ? 1 : d[axis] < 0 ? -1 : 0;
            gap[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d[axis]);
            next[axis] = step[axis] == 0 ? Double.POSITIVE_INFINITY : (step[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis]) * gap[axis];
        }
        Direction face = Direction.UP;
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            // The hit point is where the ray enters the cell, and the face is the one it crossed
            // (UP if the ray starts inside); the game clips the block's own shape, and it also
            // honours the fluid mode, which this loop never reads.
            if (context.block().stops(getBlockState(pos))) return new BlockHitResult(from.add(delta.scale(t)), face, pos, false);
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[axis];
            next[axis] += gap[axis];
            cell[axis] += step[axis];
            face = switch (axis) {
                case 0 -> step[0] > 0 ? Direction.WEST : Direction.EAST;
                case 1 -> step[1] > 0 ? Direction.DOWN : Direction.UP;
                default -> step[2] > 0 ? Direction.NORTH : Direction.SOUTH;
            };
        }
        // On a miss the face is the last one crossed; the game derives it from the ray's direction
        // instead.
        return new BlockHitResult(context.getTo(), face, BlockPos.containing(context.getTo()), true);
    }

    private static int floor(double value) {
        return (int) Math.floor(value);
    }

    // Entities.

    public @Nullable Entity getEntity(UUID uuid) {
        return this.entities.get(uuid);
    }

    public LevelEntityGetter<Entity> getEntities() {
        return this::getEntity;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return this.entities.values().stream().filter(entity -> entity != except && entity.getBoundingBox().intersects(box)).toList();
    }

    public List<? extends Player> players() {
        return this.entities.values().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    /** Adds the entity unless one with its id is here or a join listener cancels. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || this.entities.containsKey(entity.getUUID())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        this.entities.put(entity.getUUID(), entity);
        return true;
    }

    /** Called by Entity.remove. */
    public void removeEntity(Entity entity) {
        if (this.entities.remove(entity.getUUID(), entity)) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** Ticks every entity that is here and not removed by the time its turn comes. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(this.entities.values())) {
            if (entity.isRemoved()) continue;
            // Only the Post event is posted; NeoForge also posts a cancellable Pre event before
            // the tick.
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(this.entities.values());
    }
}
