/*
 * Gives the talisman item the aura storage of ItemAuraAccess and nothing more; unlike
 * SpiritVesselItem it adds no use hold or pouring.
 */
package com.fenvonex.mxt.item;

import com.fenvonex.mxt.api.ItemAuraAccess;

import net.minecraft.world.item.Item;

/** A talisman stores aura for its costs like a vessel does, but is never poured. */
public final class TalismanItem extends Item implements ItemAuraAccess {
    public TalismanItem(Properties properties) {
        super(properties);
    }
}
