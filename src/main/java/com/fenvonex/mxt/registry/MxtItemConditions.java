/*
 * Registers eleven item condition codecs in Saturn's item condition type registry, each keyed by a
 * path in the mxt namespace. Each holder supplies a condition class's static CODEC lazily, so
 * those classes are read only when the registration event runs, and the holders resolve only
 * afterwards. The ids are built from the path strings, not from the field names, and these two
 * differ in places.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.condition.builtin.item.ArtifactEnergyRangeItemCondition;
import com.fenvonex.mxt.data.condition.builtin.item.CurseContainerItemCondition;
import com.fenvonex.mxt.data.condition.builtin.item.ItemAbilitiesItemCondition;
import com.fenvonex.mxt.data.condition.builtin.item.ItemElementCondition;
import com.fenvonex.mxt.data.condition.builtin.item.ItemPhysiqueCondition;
import com.fenvonex.mxt.data.condition.builtin.item.ItemQualityCondition;
import com.fenvonex.mxt.data.condition.builtin.item.ItemSpiritRootCondition;
import com.fenvonex.mxt.data.condition.builtin.item.ItemTalismanCondition;
import com.fenvonex.mxt.data.condition.builtin.item.ItemTechniqueCondition;
import com.fenvonex.mxt.data.condition.builtin.item.OwnedByItemCondition;
import com.fenvonex.mxt.data.condition.builtin.item.SpiritStorageNotFullCondition;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtItemConditions {
    /**
     * This registry is shared with other mods' item conditions through its key, so the mxt
     * namespace is what keeps paths such as owned_by apart from conditions with the same path
     * registered elsewhere.
     */
    public static final DeferredRegister<MapCodec<? extends ItemCondition>> REGISTRY = DeferredRegister.create(SaturnRegistries.ITEM_CONDITION_TYPE, "mxt");

    public static final DeferredHolder<MapCodec<? extends ItemCondition>, MapCodec<OwnedByItemCondition>> OWNED_BY = REGISTRY.register("owned_by", () -> OwnedByItemCondition.CODEC);
    /**
     * The path energy_range is shorter than the class name ArtifactEnergyRangeItemCondition, so a
     * search by class name will not turn up the id, which is mxt:energy_range.
     */
    public static final DeferredHolder<MapCodec<? extends ItemCondition>, MapCodec<ArtifactEnergyRangeItemCondition>> ENERGY_RANGE = REGISTRY.register("energy_range", () -> ArtifactEnergyRangeItemCondition.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemCondition>, MapCodec<SpiritStorageNotFullCondition>> SPIRIT_STORAGE_NOT_FULL = REGISTRY.register("spirit_storage_not_full", () -> SpiritStorageNotFullCondition.CODEC);
    /**
     * The field is named ELEMENT but the registered path is item_element, giving mxt:item_element.
     * Changing the string changes the id, while renaming the field does not.
     */
    public static final DeferredHolder<MapCodec<? extends ItemCondition>, MapCodec<ItemElementCondition>> ELEMENT = REGISTRY.register("item_element", () -> ItemElementCondition.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemCondition>, MapCodec<CurseContainerItemCondition>> CURSE_CONTAINER = REGISTRY.register("curse_container", () -> CurseContainerItemCondition.CODEC);
    /**
     * From here on the paths carry an item_ prefix that matches the field names; for example,
     * ITEM_QUALITY becomes mxt:item_quality.
     */
    public static final DeferredHolder<MapCodec<? extends ItemCondition>, MapCodec<ItemQualityCondition>> ITEM_QUALITY = REGISTRY.register("item_quality", () -> ItemQualityCondition.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemCondition>, MapCodec<ItemAbilitiesItemCondition>> ITEM_ABILITIES = REGISTRY.register("item_abilities", () -> ItemAbilitiesItemCondition.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemCondition>, MapCodec<ItemPhysiqueCondition>> ITEM_PHYSIQUE = REGISTRY.register("item_physique", () -> ItemPhysiqueCondition.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemCondition>, MapCodec<ItemTechniqueCondition>> ITEM_TECHNIQUE = REGISTRY.register("item_technique", () -> ItemTechniqueCondition.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemCondition>, MapCodec<ItemSpiritRootCondition>> ITEM_SPIRIT_ROOT = REGISTRY.register("item_spirit_root", () -> ItemSpiritRootCondition.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemCondition>, MapCodec<ItemTalismanCondition>> ITEM_TALISMAN = REGISTRY.register("item_talisman", () -> ItemTalismanCondition.CODEC);
}
