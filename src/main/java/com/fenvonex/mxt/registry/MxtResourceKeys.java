/*
 * Holds the registry keys for the mod's datapack-driven data, each named "mxt:" plus its path, for
 * example "mxt:spirit_root". A key only names a registry. Looking it up through a registry access
 * yields the entries loaded from data under that name. Most keys are typed by their entry class,
 * so lookups return that class directly. Three keys are typed only as some registry:
 * contract_type, secret_realm and tribulation. Lookups through those give no entry type and must
 * be cast.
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

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Keys of the mod's datapack registries, each under the "mxt" namespace. */
public final class MxtResourceKeys {
    public static final ResourceKey<Registry<AbilityAffinity>> ABILITY_AFFINITY = create("ability_affinity");
    public static final ResourceKey<Registry<Artifact>> ARTIFACT = create("artifact");
    public static final ResourceKey<Registry<Aura>> AURA = create("aura");
    public static final ResourceKey<Registry<AuraZone>> AURA_ZONE = create("aura_zone");
    public static final ResourceKey<Registry<BlockAura>> BLOCK_AURA = create("block_aura");
    /**
     * The entry type is left open here, so code that looks up this registry has to cast its
     * entries.
     */
    public static final ResourceKey<? extends Registry<?>> CONTRACT_TYPE = create("contract_type");
    public static final ResourceKey<Registry<CreatureProfile>> CREATURE_PROFILE = create("creature_profile");
    public static final ResourceKey<Registry<Cultivation>> CULTIVATION = create("cultivation");
    public static final ResourceKey<Registry<Currency>> CURRENCY = create("currency");
    public static final ResourceKey<Registry<Curse>> CURSE = create("curse");
    public static final ResourceKey<Registry<Element>> ELEMENT = create("element");
    public static final ResourceKey<Registry<ElementReaction>> ELEMENT_REACTION = create("element_reaction");
    public static final ResourceKey<Registry<Formation>> FORMATION = create("formation");
    public static final ResourceKey<Registry<FormationShape>> FORMATION_SHAPE = create("formation_shape");
    public static final ResourceKey<Registry<HeatSource>> HEAT_SOURCE = create("heat_source");
    public static final ResourceKey<Registry<ItemBinding>> ITEM_BINDING = create("item_binding");
    public static final ResourceKey<Registry<ItemQuality>> ITEM_QUALITY = create("item_quality");
    public static final ResourceKey<Registry<Physique>> PHYSIQUE = create("physique");
    public static final ResourceKey<Registry<Pill>> PILL = create("pill");
    public static final ResourceKey<Registry<PillBinding>> PILL_BINDING = create("pill_binding");
    public static final ResourceKey<Registry<Progression>> PROGRESSION = create("progression");
    public static final ResourceKey<Registry<RealmStage>> REALM_STAGE = create("realm_stage");
    /**
     * The field name differs from the id: the key is "mxt:rift", and its entries are RiftPreset.
     */
    public static final ResourceKey<Registry<RiftPreset>> RIFT = create("rift");
    /**
     * Like CONTRACT_TYPE, this key gives lookups no entry type.
     */
    public static final ResourceKey<? extends Registry<?>> SECRET_REALM = create("secret_realm");
    public static final ResourceKey<Registry<SpiritRoot>> SPIRIT_ROOT = create("spirit_root");
    public static final ResourceKey<Registry<Talisman>> TALISMAN = create("talisman");
    public static final ResourceKey<Registry<Technique>> TECHNIQUE = create("technique");
    public static final ResourceKey<Registry<TechniqueBinding>> TECHNIQUE_BINDING = create("technique_binding");
    /**
     * Like CONTRACT_TYPE, this key gives lookups no entry type.
     */
    public static final ResourceKey<? extends Registry<?>> TRIBULATION = create("tribulation");
    public static final ResourceKey<Registry<WeaponBinding>> WEAPON_BINDING = create("weapon_binding");

    private MxtResourceKeys() {
    }

    /**
     * T is inferred from the field's declared type. The path must be a valid identifier path, such
     * as lowercase with underscores, or Identifier.fromNamespaceAndPath rejects it.
     */
    private static <T> ResourceKey<Registry<T>> create(String path) {
        return ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("mxt", path));
    }
}
