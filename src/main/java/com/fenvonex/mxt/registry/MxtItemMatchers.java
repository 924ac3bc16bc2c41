/*
 * Registers five item matcher entry codecs, drawn from the alchemy, cultivation, resource, spirit
 * and matcher packages, in Saturn's item matcher entry type registry under the mxt namespace. The
 * registry holds codecs for ItemMatcher.Entry, so each type here adds one ItemMatcher.Entry kind,
 * available once registration has run.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.runtime.alchemy.HerbTagEntry;
import com.fenvonex.mxt.runtime.cultivation.TechniqueEntry;
import com.fenvonex.mxt.runtime.resource.ResourceContainerEntry;
import com.fenvonex.mxt.runtime.spirit.SpiritStorageEntry;
import com.fenvonex.mxt.util.matcher.QualityEntry;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtItemMatchers {
    public static final DeferredRegister<MapCodec<? extends ItemMatcher.Entry>> REGISTRY = DeferredRegister.create(SaturnRegistries.ITEM_MATCHER_ENTRY_TYPE, "mxt");

    /**
     * Each supplier defers reading the entry's static CODEC, so this register touches
     * SpiritStorageEntry, for example, only when the registration event fills in
     * mxt:spirit_storage.
     */
    public static final DeferredHolder<MapCodec<? extends ItemMatcher.Entry>, MapCodec<SpiritStorageEntry>> SPIRIT_STORAGE = REGISTRY.register("spirit_storage", () -> SpiritStorageEntry.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemMatcher.Entry>, MapCodec<ResourceContainerEntry>> RESOURCE_CONTAINER = REGISTRY.register("resource_container", () -> ResourceContainerEntry.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemMatcher.Entry>, MapCodec<HerbTagEntry>> HERB_TAG = REGISTRY.register("herb_tag", () -> HerbTagEntry.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemMatcher.Entry>, MapCodec<TechniqueEntry>> TECHNIQUE = REGISTRY.register("technique", () -> TechniqueEntry.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemMatcher.Entry>, MapCodec<QualityEntry>> QUALITY = REGISTRY.register("quality", () -> QualityEntry.CODEC);
}
