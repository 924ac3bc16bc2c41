/*
 * An item matcher entry that wraps one QualityRequirement, serialized with the requirement's own
 * fields. Each match test uses the registries QualityRequirements currently holds.
 */
package com.fenvonex.mxt.util.matcher;

import com.fenvonex.mxt.data.quality.QualityRequirement;
import com.fenvonex.mxt.runtime.item.QualityRequirements;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

/** Matches stacks whose quality meets the requirement (mxt:quality); without registries at hand nothing matches. */
public record QualityEntry(QualityRequirement requirement) implements ItemMatcher.Entry {
    /**
     * xmap adds no field of its own, so the entry's data is exactly the requirement's data.
     */
    public static final MapCodec<QualityEntry> CODEC = QualityRequirement.CODEC.xmap(QualityEntry::new, QualityEntry::requirement);

    @Override
    public boolean matches(ItemStack stack) {
        HolderLookup.Provider access = QualityRequirements.access();
        // The && keeps test from running when QualityRequirements.access() returns null.
        return access != null && QualityRequirements.test(access, stack, this.requirement);
    }

    @Override
    public MapCodec<QualityEntry> codec() {
        return CODEC;
    }
}
