/*
 * Stores amounts of any number of auras in one map, each capped at CAPACITY, and serves them
 * through AuraHandler insert and extract inside transactions. Every change goes through change,
 * which snapshots the map in the journal before writing. An aborted transaction therefore restores
 * the map, and only a committed root transaction marks the block for saving. rows turns the map
 * into the sorted, size-limited list sent in the state payload.
 */
package com.fenvonex.mxt.item.block.entity;

import com.fenvonex.mxt.api.AuraHandler;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.network.payload.SpiritCraftingStateS2CPayload;
import com.fenvonex.mxt.registry.MxtBlockEntities;
import com.fenvonex.mxt.runtime.spirit.AuraHandlerUtil;
import com.fenvonex.mxt.runtime.spirit.AuraTransfers;
import com.mojang.serialization.Codec;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * The spirit crafting table's aura store: any aura, up to CAPACITY of each. What a craft would
 * require is named nowhere, so each row reports an aura against what fills the table.
 */
public final class SpiritCraftingTableBlockEntity extends BlockEntity implements AuraHandler {
    /**
     * The same cap applies to every aura and is also sent as each row's capacity.
     */
    public static final double CAPACITY = 1000;
    private static final Codec<Map<Holder<Aura>, Double>> STORED_CODEC = Codec.unboundedMap(Aura.CODEC, Codec.DOUBLE);
    /**
     * Holds only positive amounts: change removes an aura whose amount reaches 0, so the keys are
     * exactly the auras present.
     */
    private final Map<Holder<Aura>, Double> stored = new HashMap<>();
    private final Journal journal = new Journal();

    public SpiritCraftingTableBlockEntity(BlockPos pos, BlockState state) {
        super(MxtBlockEntities.SPIRIT_CRAFTING_TABLE.get(), pos, state);
    }

    /** The held auras by id, as many as the state payload carries. */
    public List<SpiritCraftingStateS2CPayload.Row> rows() {
        // Sorting by registered name keeps the order stable from call to call. Auras past MAX_ROWS
        // in that order are left out of the payload.
        return this.stored.entrySet().stream()
                .sorted(Comparator.comparing(entry -> entry.getKey().getRegisteredName()))
                .limit(SpiritCraftingStateS2CPayload.MAX_ROWS)
                .map(entry -> new SpiritCraftingStateS2CPayload.Row(entry.getKey(), entry.getValue(), CAPACITY))
                .toList();
    }

    @Override
    public Set<Holder<Aura>> getAuras() {
        // Returns a copy, so callers cannot change the key set and it does not shift under them
        // while they insert or extract.
        return Set.copyOf(this.stored.keySet());
    }

    @Override
    public double getAmount(Holder<Aura> aura) {
        return this.stored.getOrDefault(aura, 0.0);
    }

    @Override
    public double getCapacity(Holder<Aura> aura) {
        return CAPACITY;
    }

    @Override
    public Object storageIdentity(Holder<Aura> aura) {
        // Every aura reports the table itself as one shared identity.
        return this;
    }

    @Override
    public double insert(Holder<Aura> aura, double amount, TransactionContext transaction) {
        return change(aura, amount, transaction, true);
    }

    @Override
    public double extract(Holder<Aura> aura, double amount, TransactionContext transaction) {
        return change(aura, amount, transaction, false);
    }

    /** Only the server's table holds aura; the client's copy never moves any. */
    private double change(Holder<Aura> aura, double amount, TransactionContext transaction, boolean inserting) {
        // A negative amount is rejected before anything else happens.
        AuraHandlerUtil.requireNonNegative(amount);
        // The client's table reports 0 moved and never changes, so only the server's amounts
        // count.
        if (this.level == null || this.level.isClientSide()) return 0;
        double before = getAmount(aura);
        // after is the amount the transfer helper leaves stored: capped at CAPACITY when
        // inserting, and with no cap argument when extracting.
        double after = inserting ? AuraTransfers.insert(before, CAPACITY, amount, false).stored() : AuraTransfers.extract(before, amount, false).stored();
        // An unchanged amount takes no snapshot, so a transfer that moves nothing leaves no trace
        // in the transaction.
        if (after == before) return 0;
        // The snapshot must come before the write so that a revert restores the amount from before
        // this change.
        this.journal.updateSnapshots(transaction);
        // Removing an emptied aura keeps getAuras and rows limited to auras actually held.
        if (after > 0) this.stored.put(aura, after);
        else this.stored.remove(aura);
        // Returns the amount actually moved. For example, inserting 100 into 950 when the helper
        // leaves 1000 returns 50.
        return inserting ? after - before : before - after;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Saves an immutable copy of the map, not the live map.
        output.store("aura", STORED_CODEC, Map.copyOf(this.stored));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first keeps auras missing from the save from lingering; a missing aura key
        // loads as an empty table.
        this.stored.clear();
        input.read("aura", STORED_CODEC).ifPresent(this.stored::putAll);
    }

    /** Rolls the amounts back with an uncommitted transaction; a committed change marks the table for saving. */
    private final class Journal extends SnapshotJournal<Map<Holder<Aura>, Double>> {
        @Override
        protected Map<Holder<Aura>, Double> createSnapshot() {
            // Copies the map, because the live map keeps changing after the snapshot is taken.
            return Map.copyOf(SpiritCraftingTableBlockEntity.this.stored);
        }

        @Override
        protected void revertToSnapshot(Map<Holder<Aura>, Double> snapshot) {
            SpiritCraftingTableBlockEntity.this.stored.clear();
            SpiritCraftingTableBlockEntity.this.stored.putAll(snapshot);
        }

        @Override
        protected void onRootCommit(Map<Holder<Aura>, Double> original) {
            setChanged();
        }
    }
}
