/*
 * Declares the mod's datapack registries when NeoForge fires its new-registry event. A call with
 * one codec keeps the registry on the server only, and a call with a second, network codec also
 * syncs its entries to clients. The two helpers read any registry through a HolderLookup.Provider
 * and return empty results instead of failing when the registry is absent, which is the normal
 * case on a client for the server-only registries.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.ability.AbilityAffinity;
import com.fenvonex.mxt.data.alchemy.HeatSource;
import com.fenvonex.mxt.data.artifact.Artifact;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.AuraZone;
import com.fenvonex.mxt.data.aura.BlockAura;
import com.fenvonex.mxt.data.creature.CreatureProfile;
import com.fenvonex.mxt.data.cultivation.Cultivation;
import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.data.cultivation.ElementReaction;
import com.fenvonex.mxt.data.cultivation.Physique;
import com.fenvonex.mxt.data.cultivation.RealmStage;
import com.fenvonex.mxt.data.cultivation.SpiritRoot;
import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.mxt.data.curse.Curse;
import com.fenvonex.mxt.data.economy.Currency;
import com.fenvonex.mxt.data.formation.Formation;
import com.fenvonex.mxt.data.formation.FormationShape;
import com.fenvonex.mxt.data.item.ItemBinding;
import com.fenvonex.mxt.data.item.Pill;
import com.fenvonex.mxt.data.item.PillBinding;
import com.fenvonex.mxt.data.item.TechniqueBinding;
import com.fenvonex.mxt.data.item.WeaponBinding;
import com.fenvonex.mxt.data.progression.Progression;
import com.fenvonex.mxt.data.quality.ItemQuality;
import com.fenvonex.mxt.data.rift.RiftPreset;
import com.fenvonex.mxt.data.talisman.Talisman;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/** Declares the mod's datapack registries; those the client reads are synced with their network codec. */
@EventBusSubscriber
public final class MxtDatapackRegistries {
    /**
     * Only the event handler and static helpers live here.
     */
    private MxtDatapackRegistries() {
    }

    /**
     * Runs once while NeoForge builds its registries; every registry key used below must be
     * declared here before data is loaded into it.
     */
    @SubscribeEvent
    public static void register(DataPackRegistryEvent.NewRegistry event) {
        // Data codec then network codec: both are the direct codec, so clients receive each rift
        // preset in full.
        event.dataPackRegistry(MxtResourceKeys.RIFT, RiftPreset.DIRECT_CODEC, RiftPreset.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.AURA, Aura.DIRECT_CODEC, Aura.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.AURA_ZONE, AuraZone.DIRECT_CODEC, AuraZone.DIRECT_CODEC);
        // With only a data codec, block auras exist only on the server; on a client holders()
        // yields nothing and get() returns empty for this key.
        event.dataPackRegistry(MxtResourceKeys.BLOCK_AURA, BlockAura.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.HEAT_SOURCE, HeatSource.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.CREATURE_PROFILE, CreatureProfile.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.PROGRESSION, Progression.DIRECT_CODEC, Progression.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.ELEMENT, Element.DIRECT_CODEC, Element.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.ELEMENT_REACTION, ElementReaction.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.REALM_STAGE, RealmStage.DIRECT_CODEC, RealmStage.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.CULTIVATION, Cultivation.DIRECT_CODEC, Cultivation.DIRECT_CODEC);
        // Spirit roots and physiques are server-only, so client code cannot look them up by id.
        event.dataPackRegistry(MxtResourceKeys.SPIRIT_ROOT, SpiritRoot.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.PHYSIQUE, Physique.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.TECHNIQUE, Technique.DIRECT_CODEC, Technique.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.CURSE, Curse.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.CURRENCY, Currency.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.ABILITY_AFFINITY, AbilityAffinity.DIRECT_CODEC, AbilityAffinity.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.ITEM_QUALITY, ItemQuality.DIRECT_CODEC, ItemQuality.DIRECT_CODEC);
        // Synced with ItemBinding.CODEC in both slots, unlike the others here, which use
        // DIRECT_CODEC.
        event.dataPackRegistry(MxtResourceKeys.ITEM_BINDING, ItemBinding.CODEC, ItemBinding.CODEC);
        // Clients name an ability's carrying artifact in the wheel's tooltips.
        event.dataPackRegistry(MxtResourceKeys.ARTIFACT, Artifact.DIRECT_CODEC, Artifact.DIRECT_CODEC);
        event.dataPackRegistry(MxtResourceKeys.PILL, Pill.DIRECT_CODEC, Pill.DIRECT_CODEC);
        // The three binding registries below are server-only.
        event.dataPackRegistry(MxtResourceKeys.PILL_BINDING, PillBinding.CODEC);
        event.dataPackRegistry(MxtResourceKeys.WEAPON_BINDING, WeaponBinding.CODEC);
        event.dataPackRegistry(MxtResourceKeys.TECHNIQUE_BINDING, TechniqueBinding.CODEC);
        // Talismans are synced like auras and pills.
        event.dataPackRegistry(MxtResourceKeys.TALISMAN, Talisman.DIRECT_CODEC, Talisman.DIRECT_CODEC);
        // Shapes first: formations name them. Clients draw shapes and parse formation ids in commands.
        event.dataPackRegistry(MxtResourceKeys.FORMATION_SHAPE, FormationShape.DIRECT_CODEC, FormationShape.DIRECT_CODEC);
        // Synced as well, so a client can resolve formation ids against this registry.
        event.dataPackRegistry(MxtResourceKeys.FORMATION, Formation.DIRECT_CODEC, Formation.DIRECT_CODEC);
    }

    /** Every entry of the registry, or none where it is absent (a client the registry is not synced to). */
    public static <T> Stream<Holder.Reference<T>> holders(HolderLookup.Provider registries, ResourceKey<? extends Registry<T>> key) {
        // lookup returns empty when the provider has no such registry, and orElseGet then gives an
        // empty stream rather than an error.
        return registries.lookup(key).map(HolderLookup::listElements).orElseGet(Stream::empty);
    }

    /** The entry of that id, if the registry is there and holds it. */
    public static <T> Optional<T> get(HolderLookup.Provider registries, ResourceKey<? extends Registry<T>> key, Identifier id) {
        // The id is joined to the registry key to form the entry key. For example, get(registries,
        // MxtResourceKeys.CULTIVATION, id) yields Optional.empty() both when the registry is
        // missing and when it holds no entry under id.
        return registries.lookup(key).flatMap(lookup -> lookup.get(ResourceKey.create(key, id))).map(Holder::value);
    }
}
