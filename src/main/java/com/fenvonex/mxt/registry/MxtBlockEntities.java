/*
 * Registers the mod's block entity types under mxt. Each type pairs a block entity constructor
 * with the set of blocks allowed to carry it, and takes those blocks from MxtBlocks. Block
 * registration runs before block entity types, so the blocks exist by then.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.item.block.entity.DisplayStandBlockEntity;
import com.fenvonex.mxt.item.block.entity.SpiritCraftingTableBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's block entity types. */
public final class MxtBlockEntities {
    /**
     * The holders resolve only after this register is added to the mod event bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "mxt");

    /**
     * The supplier runs during registration, when MxtBlocks entries already exist, so get()
     * resolves; only the spirit crafting table is listed as a valid block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpiritCraftingTableBlockEntity>> SPIRIT_CRAFTING_TABLE = REGISTRY.register("spirit_crafting_table",
            () -> new BlockEntityType<>(SpiritCraftingTableBlockEntity::new, MxtBlocks.SPIRIT_CRAFTING_TABLE.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DisplayStandBlockEntity>> DISPLAY_STAND = REGISTRY.register("display_stand",
            () -> new BlockEntityType<>(DisplayStandBlockEntity::new, MxtBlocks.DISPLAY_STAND.get()));

    /**
     * Never instantiated.
     */
    private MxtBlockEntities() {
    }
}
