package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.rift.RiftPreset;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Keys of the mod's datapack registries, each under the "mxt" namespace. */
public final class MxtResourceKeys {
    public static final ResourceKey<? extends Registry<?>> ARTIFACT = create("artifact");
    public static final ResourceKey<? extends Registry<?>> AURA = create("aura");
    public static final ResourceKey<? extends Registry<?>> CONTRACT_TYPE = create("contract_type");
    public static final ResourceKey<? extends Registry<?>> CULTIVATION = create("cultivation");
    public static final ResourceKey<? extends Registry<?>> CURSE = create("curse");
    public static final ResourceKey<? extends Registry<?>> FORMATION = create("formation");
    public static final ResourceKey<? extends Registry<?>> ITEM_QUALITY = create("item_quality");
    public static final ResourceKey<? extends Registry<?>> PROGRESSION = create("progression");
    public static final ResourceKey<? extends Registry<?>> REALM_STAGE = create("realm_stage");
    public static final ResourceKey<Registry<RiftPreset>> RIFT = create("rift");
    public static final ResourceKey<? extends Registry<?>> SECRET_REALM = create("secret_realm");
    public static final ResourceKey<? extends Registry<?>> TECHNIQUE = create("technique");
    public static final ResourceKey<? extends Registry<?>> TRIBULATION = create("tribulation");

    private MxtResourceKeys() {
    }

    private static <T> ResourceKey<Registry<T>> create(String path) {
        return ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("mxt", path));
    }
}
