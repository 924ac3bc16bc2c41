/*
 * Registers the mod's item data component types under mxt. The persistent codec saves a component
 * with its stack, and the network codec writes it when stacks are sent to clients. STORAGE is the
 * only type here with no network codec. Components that hold registry holders, such as TECHNIQUE,
 * send a registry reference, so they depend on that registry being synced to the client, which
 * MxtDatapackRegistries sets up for techniques. Each type's two codecs must describe the same
 * fields, or a stack will read differently after a save than after a sync.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.SpiritStorageComponent;
import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.mxt.data.item.IdentificationComponent;
import com.fenvonex.mxt.data.item.PillComponent;
import com.fenvonex.mxt.data.item.ResourceCapacityComponent;
import com.fenvonex.mxt.data.rift.RiftTemplate;
import com.fenvonex.mxt.runtime.creature.ContractBells;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.storage.DataStorageHolder;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's item data components. */
public final class MxtDataComponents {
    /**
     * Each id, such as mxt:pill, is the key under which a stack's saved component is stored, so
     * renaming an entry leaves saved stacks with data nothing reads. The types resolve only after
     * this register is added to the mod event bus.
     */
    public static final DeferredRegister<DataComponentType<?>> REGISTRY = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "mxt");

    /** A rift template carried by an item: the rift editor's blueprint writes it and its item mode edits it. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RiftTemplate>> RIFT_TEMPLATE = REGISTRY.register("rift_template",
            () -> DataComponentType.<RiftTemplate>builder().persistent(RiftTemplate.CODEC).networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(RiftTemplate.CODEC)).build());

    /** The technique a book or jade slip carries. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Holder<Technique>>> TECHNIQUE = REGISTRY.register("technique",
            () -> DataComponentType.<Holder<Technique>>builder().persistent(Technique.CODEC).networkSynchronized(ByteBufCodecs.holderRegistry(MxtResourceKeys.TECHNIQUE)).build());

    /** Aura stored in a spirit stone, vessel or talisman. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SpiritStorageComponent>> SPIRIT_STORAGE = REGISTRY.register("spirit_storage",
            () -> DataComponentType.<SpiritStorageComponent>builder().persistent(SpiritStorageComponent.CODEC).networkSynchronized(SpiritStorageComponent.STREAM_CODEC).build());
    /** The aura a stack holds, set on the stack in place of its item binding's; such a stack starts empty. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Holder<Aura>>> ITEM_AURA = REGISTRY.register("item_aura",
            () -> DataComponentType.<Holder<Aura>>builder().persistent(Aura.CODEC).networkSynchronized(Aura.STREAM_CODEC).build());
    /** Per-resource capacities of a vessel. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceCapacityComponent>> RESOURCE_CONTAINER = REGISTRY.register("resource_container",
            () -> DataComponentType.<ResourceCapacityComponent>builder().persistent(ResourceCapacityComponent.CODEC).networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(ResourceCapacityComponent.CODEC)).build());
    /** Ticks a jade slip is held before it is read. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> JADE_SLIP_READING = REGISTRY.register("jade_slip_reading",
            () -> DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    /**
     * Text kept on a stack. It uses the chat component codecs for both saving and syncing, so
     * styled and translatable text keeps its structure on both paths.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Component>> STORED_TEXT = REGISTRY.register("stored_text",
            () -> DataComponentType.<Component>builder().persistent(ComponentSerialization.CODEC).networkSynchronized(ComponentSerialization.STREAM_CODEC).build());
    /**
     * Pill data brings its own CODEC and STREAM_CODEC, so a field added to PillComponent must be
     * added to both to keep saved and synced stacks in step.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<PillComponent>> PILL = REGISTRY.register("pill",
            () -> DataComponentType.<PillComponent>builder().persistent(PillComponent.CODEC).networkSynchronized(PillComponent.STREAM_CODEC).build());
    /**
     * Like PILL, this uses separate persistent and network codecs from IdentificationComponent,
     * which must agree on its fields.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<IdentificationComponent>> IDENTIFICATION = REGISTRY.register("identification",
            () -> DataComponentType.<IdentificationComponent>builder().persistent(IdentificationComponent.CODEC).networkSynchronized(IdentificationComponent.STREAM_CODEC).build());
    /** Per-ability data kept on a stack. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<DataStorageHolder<Holder<Ability>>>> STORAGE = REGISTRY.register("storage",
            () -> DataComponentType.<DataStorageHolder<Holder<Ability>>>builder().persistent(DataStorageHolder.codec(Ability.CODEC)).build());
    /** The beast a taming bell has picked, with its orders. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ContractBells.Selection>> CONTRACT_BELL = REGISTRY.register("contract_bell",
            () -> DataComponentType.<ContractBells.Selection>builder().persistent(ContractBells.Selection.CODEC).networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(ContractBells.Selection.CODEC)).build());
    /** The player an artifact is bound to; only they may use its storage or fly on it. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> OWNER = REGISTRY.register("owner",
            () -> DataComponentType.<UUID>builder().persistent(UUIDUtil.CODEC).networkSynchronized(UUIDUtil.STREAM_CODEC).build());
    /** The energy an artifact holds, up to its definition's max_energy. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> ARTIFACT_ENERGY = REGISTRY.register("artifact_energy",
            () -> DataComponentType.<Double>builder().persistent(Codec.DOUBLE).networkSynchronized(ByteBufCodecs.DOUBLE).build());

    /** The currency value a cheque is written for at the cheque table. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> CHEQUE_VALUE = REGISTRY.register("cheque_value",
            () -> DataComponentType.<Long>builder().persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG).build());

    /**
     * Static registrations only; never instantiated.
     */
    private MxtDataComponents() {
    }
}
