/*
 * Finds a position where an entity's bounding box can stand in a level and, when needed, builds a
 * dirt floor to make one. inspect tests a single position against finiteness, height and
 * world-border limits, a size cap, loaded chunks, fluids, a fixed list of hazard blocks,
 * collisions and, for gravity-bound walkers, a floor underneath. search runs inspect on the target
 * and, when nearby is set, on cube shells around it. resolve falls back to the same scan using
 * platform, which fills air under the position with dirt only when missing support is the sole
 * problem and rolls back whatever it placed unless the result succeeds. Failures are reported as
 * Reason constants inside Result values.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.compat.ftb.FtbChunksCompat;
import com.fenvonex.mxt.data.rift.RiftPlacement;
import com.fenvonex.mxt.runtime.formation.FormationProtection;
import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.profiling.LoggerDispatcher;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.FailureSource;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class RiftLanding {
    /**
     * Used only to log platforms that were built and passed the follow-up inspection.
     */
    private static final LoggerDispatcher PLATFORMS = LoggerDispatcher.of(LogUtils.getLogger());

    private RiftLanding() {
    }

    /**
     * Any failure, whatever its reason, comes back as null.
     */
    public static @Nullable Vec3 find(ServerLevel level, Entity entity, Vec3 target, boolean nearby) {
        return search(level, entity, target, nearby).getData().map(Inspection::position).orElse(null);
    }

    public static Result<Inspection> search(ServerLevel level, Entity entity, Vec3 target, boolean nearby) {
        return search(level, entity, target, nearby, vec -> true);
    }

    public static Result<Inspection> search(
            ServerLevel level,
            Entity entity,
            Vec3 target,
            boolean nearby,
            Predicate<Vec3> allowed
    ) {
        // The allowed predicate is only consulted after inspect succeeds, so an inspect failure
        // keeps its own reason, while a passing but disallowed position becomes
        // LANDING_PORTAL_CONTACT and the scan moves on.
        return candidates(target, nearby, pos -> {
            var check = inspect(level, entity, pos);
            return check instanceof Result.SuccessResult && !allowed.test(pos)
                    ? Result.failure(Reason.LANDING_PORTAL_CONTACT)
                    : check;
        });
    }

    public static Result<Inspection> resolve(ServerLevel level, Entity entity, Vec3 target, boolean nearby) {
        return resolve(level, entity, target, nearby, vec -> true);
    }

    public static Result<Inspection> resolve(
            ServerLevel level,
            Entity entity,
            Vec3 target,
            boolean nearby,
            Predicate<Vec3> allowed
    ) {
        Result<Inspection> found = search(level, entity, target, nearby, allowed);
        var foundFailure = found.getFailure().orElse(null);

        // Since candidates returns the target's own failure when nothing succeeds, these reasons
        // describe the target itself, and no platform is attempted for them.
        if (found instanceof Result.SuccessResult
                || foundFailure == Reason.LANDING_NON_FINITE
                || foundFailure == Reason.LANDING_ENTITY_SIZE
                || foundFailure == Reason.LANDING_OUT_OF_BOUNDS)
            return found;

        // The platform pass repeats the same candidate order; its result replaces the search
        // result only on success or LANDING_PROTECTED, so for example a fluid failure from the
        // search is not hidden by a later platform failure.
        Result<Inspection> built = candidates(target, nearby, pos -> platform(level, entity, pos, allowed));

        return built instanceof Result.SuccessResult || built.getFailure().orElse(null) == Reason.LANDING_PROTECTED
                ? built
                : found;
    }

    /**
     * Tries the target, then up to four cube shells around it, returning the first success; if
     * none succeeds the target's failure is returned, not the last candidate's.
     */
    private static Result<Inspection> candidates(
            Vec3 target,
            boolean nearby,
            Function<Vec3, Result<Inspection>> attempt
    ) {
        Result<Inspection> first = attempt.apply(target);

        if (first instanceof Result.SuccessResult)
            return first;

        var firstFailure = first.getFailure().orElse(null);

        // Integer offsets cannot make a non-finite target finite, and the entity's size does not
        // change with position, so scanning further could not help for either reason.
        if (!nearby || firstFailure == Reason.LANDING_NON_FINITE || firstFailure == Reason.LANDING_ENTITY_SIZE)
            return first;

        // Shell r holds (2r+1)^3 - (2r-1)^3 positions: 26 at radius 1 and 386 at radius 4, 728 in
        // all; y is the outer loop, so lower positions in a shell are tried first.
        for (int radius = 1; radius <= 4; radius++)
            for (int y = -radius; y <= radius; y++)
                for (int x = -radius; x <= radius; x++)
                    for (int z = -radius; z <= radius; z++) {
                        // Keeps only the surface of each cube: at radius 2, (1,0,1) is skipped
                        // because radius 1 already tried it, while (2,-1,0) is kept.
                        if (Math.max(Math.abs(x), Math.max(Math.abs(y), Math.abs(z))) != radius)
                            continue;

                        Vec3 candidate = target.add(x, y, z);
                        Result<Inspection> check = attempt.apply(candidate);

                        if (check instanceof Result.SuccessResult)
                            return check;
                    }

        return first;
    }

    /**
     * Builds a dirt floor only when inspect reports missing support. Every floor block is checked
     * before any is placed, and everything placed is restored unless the final inspection
     * succeeds.
     */
    private static Result<Inspection> platform(
            ServerLevel level,
            Entity entity,
            Vec3 requested,
            Predicate<Vec3> allowed
    ) {
        // Rounding y up and keeping it at least one above the level minimum keeps the floor row
        // inside the level; a requested y of 64.3 lands at 65 with the floor at 64.
        Vec3 pos = new Vec3(
                requested.x,
                Math.max(Math.ceil(requested.y), level.getMinY() + 1),
                requested.z
        );

        Result<Inspection> check = inspect(level, entity, pos);

        // The predicate is tested on the adjusted position, so a disallowed position fails here
        // even if inspect passed.
        if (!allowed.test(pos))
            return Result.failure(Reason.LANDING_PORTAL_CONTACT);

        if (check.getFailure().orElse(null) != Reason.LANDING_NO_SUPPORT)
            return check;

        AABB body = entity.getBoundingBox().move(pos.subtract(entity.position())).deflate(1.0E-6D);

        // The floor spans the body's block columns plus one extra block on each side: a body from
        // x 0.2 to 0.8 gives minX -1 and maxX 1, three columns.
        int minX = (int) Math.floor(body.minX) - 1;
        int maxX = (int) Math.floor(body.maxX) + 1;
        int minZ = (int) Math.floor(body.minZ) - 1;
        int maxZ = (int) Math.floor(body.maxZ) + 1;
        int floorY = (int) pos.y - 1;

        // The box reaches from the floor row up to the landing height. Any other entity inside it,
        // or any part outside the world border, aborts the build.
        AABB floor = new AABB(minX, floorY, minZ, maxX + 1D, pos.y, maxZ + 1D);

        if (!level.getWorldBorder().isWithinBounds(floor) || !level.getEntities(entity, floor).isEmpty())
            return check;

        // Insertion order fixes the placement order, and each stored state is what the rollback
        // writes back.
        Map<BlockPos, BlockState> previous = new LinkedHashMap<>();

        // Every floor block must be loaded, air and free of fluid. The first block that is not
        // aborts the build before anything is placed; a protected block yields LANDING_PROTECTED
        // instead.
        for (BlockPos p : BlockPos.betweenClosed(minX, floorY, minZ, maxX, floorY, maxZ)) {
            if (!level.hasChunkAt(p))
                return check;

            BlockState state = level.getBlockState(p);

            if (!state.isAir() || !level.getFluidState(p).isEmpty())
                return check;
            if (!mayBuildPlatform(level, p, entity))
                return Result.failure(Reason.LANDING_PROTECTED);

            previous.put(p.immutable(), state);
        }

        boolean ready = false;
        List<BlockPos> placed = new ArrayList<>();

        try {
            for (Map.Entry<BlockPos, BlockState> entry : previous.entrySet()) {
                // Re-checks that the block has not changed since the scan before overwriting it.
                if (!level.getBlockState(entry.getKey()).equals(entry.getValue()))
                    return check;

                // The block is recorded before setBlock, so a partly completed placement is still
                // covered by the rollback.
                placed.add(entry.getKey());

                if (!level.setBlock(entry.getKey(), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL))
                    return check;
            }

            // Re-inspects with the new floor in place; only a success here keeps the dirt.
            Result<Inspection> result = inspect(level, entity, pos);

            ready = result instanceof Result.SuccessResult;

            if (ready)
                PLATFORMS.log(
                        "Created dirt landing platform: entity={} dimension={} requested={} landing={} floor={} blocks={}",
                        entity.getUUID(),
                        level.dimension().identifier(),
                        requested,
                        pos,
                        floor,
                        previous.size()
                );

            return result;
        } finally {
            // Runs on every non-success path, including early returns and exceptions. It restores
            // the old state only where dirt still stands, leaving blocks that have changed since
            // then untouched.
            if (!ready)
                for (BlockPos p : placed)
                    if (level.getBlockState(p).is(Blocks.DIRT))
                        level.setBlock(p, previous.get(p), Block.UPDATE_ALL);
        }
    }

    /**
     * Refuses if formation protection blocks placement or, for players, if building or interaction
     * is denied. When claim protection is on and the chunk is claimed, only a player with edit
     * rights there passes; non-players never do.
     */
    private static boolean mayBuildPlatform(ServerLevel level, BlockPos pos, Entity traveller) {
        if (FormationProtection.preventsPlacement(level, pos, traveller))
            return false;

        if (traveller instanceof ServerPlayer player) {
            if (!player.mayBuild() || !level.mayInteract(player, pos))
                return false;
        }

        return !FtbChunksCompat.claimsProtect()
                || !FtbChunksCompat.chunkClaimed(level, pos)
                || traveller instanceof ServerPlayer player
                && FtbChunksCompat.mayEdit(level, pos, player.getUUID());
    }

    public static AABB area(Entity entity, Vec3 target, boolean nearby) {
        // The box is moved to the target; growing it by 5 covers nearby offsets of up to 4 plus
        // the platform's one-block margin, and 1 covers that margin alone.
        return entity.getBoundingBox().move(target.subtract(entity.position())).inflate(nearby ? 5D : 1D);
    }

    /**
     * Force-loads every chunk overlapping area, unless the target's failure is one that no nearby
     * or platform attempt can change.
     */
    public static void loadArea(ServerLevel level, Entity entity, Vec3 target, boolean nearby) {
        Result<Inspection> check = inspect(level, entity, target);
        Failure reason = check.getFailure().orElse(null);

        if (reason == Reason.LANDING_NON_FINITE
                || reason == Reason.LANDING_ENTITY_SIZE
                || reason == Reason.LANDING_OUT_OF_BOUNDS)
            return;

        AABB box = area(entity, target, nearby);

        // Chunk coordinates are block coordinates divided by 16 and floored: a minX of -3 gives
        // chunk -1.
        for (int x = (int) Math.floor(box.minX / 16D); x <= (int) Math.floor(box.maxX / 16D); x++)
            for (int z = (int) Math.floor(box.minZ / 16D); z <= (int) Math.floor(box.maxZ / 16D); z++)
                level.getChunk(x, z);
    }

    public static boolean safe(ServerLevel level, Entity entity, Vec3 pos) {
        return inspect(level, entity, pos) instanceof Result.SuccessResult;
    }

    public static Result<Inspection> inspect(ServerLevel level, Entity entity, Vec3 pos) {
        if (!RiftPlacement.finite(pos))
            return Result.failure(Reason.LANDING_NON_FINITE);

        // Shrinking by 1.0E-6 stops faces that sit exactly on a block boundary from counting as
        // touching the neighbouring block.
        AABB box = entity.getBoundingBox().move(pos.subtract(entity.position())).deflate(1.0E-6D);

        // getMaxY is the top block's y, so the box may reach that block's top face, one higher.
        if (box.minY < level.getMinY()
                || box.maxY > level.getMaxY() + 1
                || !level.getWorldBorder().isWithinBounds(box))
            return Result.failure(Reason.LANDING_OUT_OF_BOUNDS);

        if (box.getXsize() > 16D
                || box.getYsize() > 32D
                || box.getZsize() > 16D)
            return Result.failure(Reason.LANDING_ENTITY_SIZE);

        // Starting 0.063 below the feet includes the block underneath, so standing on magma or a
        // campfire is caught; every block scanned must be loaded.
        for (BlockPos p : BlockPos.betweenClosed(
                BlockPos.containing(box.minX, box.minY - 0.063D, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ)
        )) {
            if (!level.hasChunkAt(p))
                return Result.failure(Reason.LANDING_CHUNK_UNLOADED);

            BlockState state = level.getBlockState(p);

            if (!level.getFluidState(p).isEmpty())
                return Result.failure(Reason.LANDING_FLUID);

            if (state.is(Blocks.LAVA)
                    || state.is(Blocks.FIRE)
                    || state.is(Blocks.SOUL_FIRE)
                    || state.is(Blocks.CACTUS)
                    || state.is(Blocks.MAGMA_BLOCK)
                    || state.is(Blocks.CAMPFIRE)
                    || state.is(Blocks.SOUL_CAMPFIRE)
                    || state.is(Blocks.SWEET_BERRY_BUSH)
                    || state.is(Blocks.POWDER_SNOW))
                return Result.failure(Reason.LANDING_HAZARD);
        }

        if (!level.noCollision(entity, box))
            return Result.failure(Reason.LANDING_BLOCKED);

        // Only gravity-bound living entities need support: entities that are elytra-flying, mobs
        // with a flying move control, no-gravity entities, players in flight and non-living
        // entities skip the floor check.
        boolean support = entity instanceof LivingEntity living
                && !living.isFallFlying()
                && (!(entity instanceof Mob mob) || !(mob.getMoveControl() instanceof FlyingMoveControl))
                && !entity.isNoGravity()
                && (!(entity instanceof ServerPlayer player) || !player.getAbilities().flying);

        if (support) {
            // Any collision shape inside a 1/16-thick slab below the box counts as support.
            AABB floor = new AABB(box.minX, box.minY - 0.0625D, box.minZ, box.maxX, box.minY, box.maxZ);

            if (!level.getBlockCollisions(entity, floor).iterator().hasNext())
                return Result.failure(Reason.LANDING_NO_SUPPORT);
        }

        return Result.success(new Inspection(pos));
    }

    /**
     * Each reason reports the same failure source.
     */
    public enum Reason implements Failure {
        LANDING_NON_FINITE,
        LANDING_OUT_OF_BOUNDS,
        LANDING_ENTITY_SIZE,
        LANDING_CHUNK_UNLOADED,
        LANDING_FLUID,
        LANDING_HAZARD,
        LANDING_BLOCKED,
        LANDING_NO_SUPPORT,
        LANDING_PORTAL_CONTACT,
        LANDING_PROTECTED;

        @Override
        public FailureSource source() {
            return FailureSources.SECRET_REALM;
        }
    }

    public record Inspection(Vec3 position) {
    }
}
