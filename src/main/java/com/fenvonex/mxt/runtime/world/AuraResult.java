/*
 * The immutable answer to an aura query: the winning zone and whether it came from a zone or a
 * block, both null for NONE, plus the pools by aura.
 */
package com.fenvonex.mxt.runtime.world;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.AuraZone;

import java.util.Map;

import net.minecraft.core.Holder;

import org.jspecify.annotations.Nullable;

/** The aura at a position: the zone that shapes its section, how that zone got there, and the pools by aura. */
public record AuraResult(@Nullable Holder<AuraZone> source, @Nullable SourceKind sourceKind, Map<Holder<Aura>, AuraPool> aura) {
    /**
     * Returned for sections outside the level's height or in chunks that are not loaded.
     */
    static final AuraResult NONE = new AuraResult(null, null, Map.of());

    /** An aura the position does not hold reads as an empty pool. */
    public AuraPool pool(Holder<Aura> aura) {
        return this.aura.getOrDefault(aura, AuraPool.EMPTY);
    }

    /** Its lowercased name ends the key command.mxt.aura.source_kind.*. */
    public enum SourceKind {
        ZONE, BLOCK
    }
}
