/*
 * Exposes the aura pools of one chunk section as an AuraHandler, chosen by the section that
 * contains pos. Each call re-reads the loaded chunk through AuraService.loadedChunk and its
 * AURA_CHUNK attachment, so the record caches no pool state. Reads see no auras when the chunk is
 * unloaded or has no attachment. insert and extract both go through change, which uses
 * AuraTransfers to compute the new amount and writes it to the pool under the caller's
 * transaction.
 */
package com.fenvonex.mxt.runtime.world;

import com.fenvonex.mxt.api.AuraHandler;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cost.context.AuraSection;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.spirit.AuraHandlerUtil;
import com.fenvonex.mxt.runtime.spirit.AuraTransfers;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

public record WorldAuraAccess(Level level, BlockPos pos) implements AuraHandler {
    public WorldAuraAccess {
        // Stores an immutable copy, so a mutable BlockPos passed in cannot later move the handler.
        pos = pos.immutable();
    }

    private Map<Holder<Aura>, AuraPool> pools() {
        return this.pools(AuraService.loadedChunk(this.level, this.pos));
    }

    /**
     * A null chunk, a missing attachment or a section without pools each yield an empty immutable
     * map.
     */
    private Map<Holder<Aura>, AuraPool> pools(@Nullable LevelChunk chunk) {
        if (chunk == null) return Map.of();
        return chunk.getExistingData(MxtAttachments.AURA_CHUNK)
                .map(attachment -> attachment.pools(SectionPos.blockToSectionCoord(this.pos.getY())))
                .orElse(Map.of());
    }

    @Override
    public Set<Holder<Aura>> getAuras() {
        // Copied so callers get a snapshot, not a live view of the pool map.
        return Set.copyOf(this.pools().keySet());
    }

    @Override
    public double getAmount(Holder<Aura> aura) {
        AuraPool pool = this.pools().get(aura);
        return pool == null ? 0.0D : pool.amount();
    }

    @Override
    public double getCapacity(Holder<Aura> aura) {
        AuraPool pool = this.pools().get(aura);
        return pool == null ? 0.0D : pool.maximum();
    }

    @Override
    public Object storageIdentity(Holder<Aura> aura) {
        // The identity depends only on the level and section, not on the aura or the block. Two
        // handlers anywhere in the same section therefore compare equal as storage, since record
        // equality is by components.
        return new StorageIdentity(this.level, AuraSection.of(this.level.dimension(), this.pos));
    }

    @Override
    public double insert(Holder<Aura> aura, double amount, TransactionContext transaction) {
        return this.change(aura, amount, transaction, true);
    }

    @Override
    public double extract(Holder<Aura> aura, double amount, TransactionContext transaction) {
        return this.change(aura, amount, transaction, false);
    }

    private double change(Holder<Aura> aura, double amount, TransactionContext transaction, boolean inserting) {
        AuraHandlerUtil.requireNonNegative(amount);
        // Returns 0 with no change on the client side, for an unloaded chunk, or when the section
        // has no pool for this aura.
        if (this.level.isClientSide()) return 0.0D;
        LevelChunk chunk = AuraService.loadedChunk(this.level, this.pos);
        if (chunk == null) return 0.0D;
        AuraPool pool = this.pools(chunk).get(aura);
        if (pool == null) return 0.0D;
        double before = pool.amount();
        double after = inserting
                ? AuraTransfers.insert(before, Math.min(Double.MAX_VALUE, pool.maximum()), amount, false).stored()
                : AuraTransfers.extract(before, amount, false).stored();
        pool.setAmount(after, chunk, transaction);
        // Reports the amount actually moved. For example, a pool that goes from 80 to 100 on
        // insert returns 20.
        return inserting ? after - before : before - after;
    }

    private record StorageIdentity(Level level, AuraSection section) {
    }
}
