/*
 * Decides where an artifact storage's stacks are loaded from and saved to, and checks whether a
 * player may open one. The container calls load when it is built and save on every change, with
 * the same arguments. A storage ability marked shared keeps its stacks in the player's
 * shared-storage attachment under the ability's id. Any other storage keeps them on the carrier
 * stack under the ability.
 */
package com.fenvonex.mxt.runtime.artifact;

import com.fenvonex.mxt.data.ability.type.StorageAbilityType;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.item.ItemStorageService;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.storage.builtin.ContainerDataStorage;
import com.fenvonex.saturn.util.HolderHelper;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Where an artifact storage keeps its stacks: a shared one on the player under the ability's id (every carrier of that
 * ability opens the same stacks), any other on the carrier itself.
 */
public final class ArtifactStorageService {
    private ArtifactStorageService() {
    }

    /** The carrier must offer the ability, and be bound to nobody or to the player. */
    public static boolean hasAccess(RegistryAccess registries, ItemStack carrier, Holder<Ability> ability, ServerPlayer player) {
        return ArtifactService.abilities(registries, carrier).contains(ability) && ArtifactService.mayUse(carrier, player.getUUID());
    }

    static ContainerDataStorage load(ServerPlayer player, ItemStack carrier, Holder<Ability> ability) {
        // Keyed by the ability's id, so every carrier of that ability opens the same stacks.
        if (shared(ability)) return player.getData(MxtAttachments.SHARED_STORAGE).get(HolderHelper.id(ability));
        // A carrier with nothing saved yet loads ContainerDataStorage.INSTANCE.
        return ItemStorageService.get(carrier, ability, ContainerDataStorage.class).orElse(ContainerDataStorage.INSTANCE);
    }

    static void save(ServerPlayer player, ItemStack carrier, Holder<Ability> ability, ContainerDataStorage storage) {
        if (shared(ability)) player.getData(MxtAttachments.SHARED_STORAGE).set(HolderHelper.id(ability), storage);
        else ItemStorageService.set(carrier, ability, storage);
    }

    private static boolean shared(Holder<Ability> ability) {
        // False for any ability whose type is not a storage type, which then stores on the
        // carrier.
        return ability.value().type() instanceof StorageAbilityType type && type.shared();
    }
}
