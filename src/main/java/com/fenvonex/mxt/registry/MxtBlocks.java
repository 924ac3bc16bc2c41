/*
 * Registers the mod's blocks under mxt with a block-specific deferred register. Each block's
 * constructor receives properties already keyed to its id.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.item.block.ChequeTableBlock;
import com.fenvonex.mxt.item.block.DisplayStandBlock;
import com.fenvonex.mxt.item.block.SpiritCraftingTableBlock;

import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's blocks; their items are in MxtItems. */
public final class MxtBlocks {
    /**
     * createBlocks gives registerBlock helpers that build BlockBehaviour.Properties with the
     * block's id set before the constructor is called.
     */
    public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks("mxt");

    /**
     * The registry name here must match the block entity and item that refer to this block.
     */
    public static final DeferredBlock<SpiritCraftingTableBlock> SPIRIT_CRAFTING_TABLE = REGISTRY.registerBlock("spirit_crafting_table", SpiritCraftingTableBlock::new);
    public static final DeferredBlock<DisplayStandBlock> DISPLAY_STAND = REGISTRY.registerBlock("display_stand", DisplayStandBlock::new);
    public static final DeferredBlock<ChequeTableBlock> CHEQUE_TABLE = REGISTRY.registerBlock("cheque_table", ChequeTableBlock::new);

    /**
     * Static registrations only.
     */
    private MxtBlocks() {
    }
}
