/*
 * Item data component that maps auras to stored amounts. CODEC saves it, and STREAM_CODEC syncs it
 * by reusing CODEC with registry access so that aura holders can be resolved. The compact
 * constructor normalises every instance, so get and soleAura never see zero or negative entries.
 * with returns a new instance instead of changing this one.
 */
package com.fenvonex.mxt.data.aura;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Aura stored in a stack. With {@code perItem} the amounts are those of each single item (spirit
 * stones); otherwise they are the whole stack's (vessels, talismans).
 */
public record SpiritStorageComponent(Map<Holder<Aura>, Double> amounts, boolean perItem) {
    /**
     * Shared empty values, one for each mode; the perItem flag is kept even when no aura is
     * stored.
     */
    public static final SpiritStorageComponent EMPTY = new SpiritStorageComponent(Map.of(), false);
    public static final SpiritStorageComponent EMPTY_PER_ITEM = new SpiritStorageComponent(Map.of(), true);
    public static final Codec<SpiritStorageComponent> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Aura.CODEC, Codec.DOUBLE).optionalFieldOf("amounts", Map.of()).forGetter(SpiritStorageComponent::amounts),
            Codec.BOOL.optionalFieldOf("per_item", false).forGetter(SpiritStorageComponent::perItem)
    ).apply(i, SpiritStorageComponent::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, SpiritStorageComponent> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public SpiritStorageComponent {
        // Only positive amounts are kept, so an emptied aura leaves no entry behind.
        Map<Holder<Aura>, Double> kept = new HashMap<>();
        // Example: {fire: 5.0, water: 0.0, earth: -1.0} keeps only fire, so isEmpty is false and
        // soleAura returns fire.
        amounts.forEach((aura, amount) -> {
            if (amount > 0) kept.put(aura, amount);
        });
        // Map.copyOf makes the stored map immutable, so a built component cannot be changed
        // through its amounts.
        amounts = Map.copyOf(kept);
    }

    public boolean isEmpty() {
        return this.amounts.isEmpty();
    }

    /** The aura held when exactly one is. */
    public Optional<Holder<Aura>> soleAura() {
        // Returns empty both when nothing is stored and when two or more auras are held.
        return this.amounts.size() == 1 ? Optional.of(this.amounts.keySet().iterator().next()) : Optional.empty();
    }

    public double get(Holder<Aura> aura) {
        // An aura with no entry reads as 0.0, the same value an amount removed by the constructor
        // would have had at most.
        return this.amounts.getOrDefault(aura, 0.0);
    }

    /**
     * Copies the map and rebuilds through the constructor, so setting an amount to 0 or below
     * deletes that aura. For example, with(fire, 0) on {fire: 5} gives an empty component. perItem
     * is carried over unchanged.
     */
    public SpiritStorageComponent with(Holder<Aura> aura, double amount) {
        Map<Holder<Aura>, Double> amounts = new HashMap<>(this.amounts);
        amounts.put(aura, amount);
        return new SpiritStorageComponent(amounts, this.perItem);
    }
}
