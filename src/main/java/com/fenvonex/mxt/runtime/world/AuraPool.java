/*
 * A per-aura pool of amount, maximum and regeneration rate. Live pools take transactional writes
 * through setAmount. The journal snapshots the amount before the first change and restores it on
 * abort. On the outermost commit, if the amount ended different, it marks the owning chunk unsaved
 * and clears the level's aura query cache. reshape and regenerate change the pool directly,
 * outside any transaction.
 */
package com.fenvonex.mxt.runtime.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/**
 * The aura one chunk section holds of one aura. Live pools belong to a chunk and change inside
 * transactions; pools sent to the client or averaged for sensing are plain values.
 */
public final class AuraPool extends SnapshotJournal<Double> {
    /** What an absent aura reads as; never written. */
    public static final AuraPool EMPTY = of(0.0, 0.0);
    /**
     * Save format; regen may be absent and then reads as 0.
     */
    public static final Codec<AuraPool> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.DOUBLE.fieldOf("amount").forGetter(AuraPool::amount),
            Codec.DOUBLE.fieldOf("maximum").forGetter(AuraPool::maximum),
            Codec.DOUBLE.optionalFieldOf("regen", 0.0).forGetter(AuraPool::regen)
    ).apply(i, AuraPool::new));
    /**
     * The network form carries only amount and maximum, so pools decoded from it have regen 0.
     */
    public static final StreamCodec<ByteBuf, AuraPool> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, AuraPool::amount,
            ByteBufCodecs.DOUBLE, AuraPool::maximum,
            AuraPool::of);

    private double amount;
    private double maximum;
    private double regen;
    /**
     * Set by the last transactional write and kept afterwards; null on pools never written that
     * way.
     */
    private @Nullable LevelChunk chunk;

    public AuraPool(double amount, double maximum, double regen) {
        this.amount = amount;
        this.maximum = maximum;
        this.regen = regen;
    }

    public static AuraPool of(double amount, double maximum) {
        return new AuraPool(amount, maximum, 0.0);
    }

    public double amount() {
        return this.amount;
    }

    public double maximum() {
        return this.maximum;
    }

    double regen() {
        return this.regen;
    }

    /** Takes the zone's capacity and rate; an amount above the new capacity is cut down to it. */
    public void reshape(double maximum, double regen) {
        this.maximum = maximum;
        this.regen = regen;
        // Example: an amount of 12 reshaped to maximum 10 becomes 10, while an amount of 4 stays
        // 4.
        this.amount = Math.min(this.amount, maximum);
    }

    /** Regains regen per tick for the given ticks, up to the maximum; true if the amount changed. */
    public boolean regenerate(long ticks) {
        // Example: amount 5, regen 0.5 and 20 ticks give 15, capped at a maximum of 10, so the
        // amount becomes 10 and true is returned. A zero or negative rate, or an amount already at
        // or above the maximum, returns false and changes nothing.
        double next = Math.min(this.maximum, this.amount + this.regen * ticks);
        if (next <= this.amount) return false;
        this.amount = next;
        return true;
    }

    /** A write that the transaction undoes unless committed; the chunk is saved once the outermost one commits. */
    public void setAmount(double amount, LevelChunk chunk, TransactionContext transaction) {
        // Must come before the write so the snapshot holds the amount from before this
        // transaction.
        this.updateSnapshots(transaction);
        this.amount = amount;
        this.chunk = chunk;
    }

    @Override
    protected Double createSnapshot() {
        return this.amount;
    }

    @Override
    protected void revertToSnapshot(Double snapshot) {
        this.amount = snapshot;
    }

    @Override
    protected void onRootCommit(Double original) {
        // Unboxes original and compares by value. A pool with no chunk, or whose amount ended
        // where it began, leaves the chunk and the cache alone.
        if (this.chunk == null || original == this.amount) return;
        this.chunk.markUnsaved();
        // Otherwise cached query results would show the old amount for the rest of the tick.
        if (this.chunk.getLevel() instanceof ServerLevel level) AuraQueryCache.invalidateResults(level);
    }
}
