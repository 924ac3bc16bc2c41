/*
 * Menu container for an artifact storage. It loads the stored stacks through
 * ArtifactStorageService when built, shows up to the capacity of them in whole rows of nine, and
 * keeps any extra as hidden overflow. Every change saves the shown slots followed by the overflow.
 * The menu stays open only while the same ServerPlayer still carries the exact carrier stack
 * instance.
 */
package com.fenvonex.mxt.runtime.artifact;

import com.fenvonex.mxt.compat.CuriosIntegration;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.storage.builtin.ContainerDataStorage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The slots of an artifact storage while its menu is open: read when opened, written back on every change. */
public final class ArtifactStorageContainer extends SimpleContainer {
    private final ServerPlayer player;
    private final ItemStack carrier;
    private final Holder<Ability> ability;
    /** Stacks stored past the capacity (the slots formula gave fewer since): kept, never shown. */
    private final List<ItemStack> overflow;
    private final int capacity;

    /** Whole menu rows of slots; those past the capacity stay empty and aren't stored. */
    public ArtifactStorageContainer(ServerPlayer player, ItemStack carrier, Holder<Ability> ability, int capacity) {
        // Rounds the capacity up to full rows; a capacity of 10 makes 18 slots, of which slots 10
        // to 17 are never saved.
        super(Math.ceilDiv(capacity, 9) * 9);
        this.capacity = capacity;
        this.player = player;
        this.carrier = carrier;
        this.ability = ability;
        List<ItemStack> stored = ArtifactStorageService.load(player, carrier, ability).contents();
        // Overflow holds the stored stacks after index capacity, in their stored order; it is
        // empty when everything fits.
        this.overflow = stored.size() > capacity ? stored.subList(capacity, stored.size()) : List.of();
        // Slots get copies, so editing the menu changes the stored data only through setChanged.
        for (int slot = 0; slot < Math.min(capacity, stored.size()); slot++) this.setItem(slot, stored.get(slot).copy());
    }

    /** Whether that very stack, not an equal copy, is in the player's inventory or worn in a Curios slot. */
    public static boolean isCarried(ServerPlayer player, ItemStack carrier) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++)
            if (inventory.getItem(slot) == carrier) return true;
        return CuriosIntegration.equipped(player).stream().anyMatch(stack -> stack == carrier);
    }

    @Override
    public void setChanged() {
        List<ItemStack> contents = new ArrayList<>();
        // Saves slots 0 to capacity-1 first and then the overflow, so the hidden stacks keep their
        // places after the shown ones on the next load.
        for (int slot = 0; slot < this.capacity; slot++) contents.add(this.getItem(slot).copy());
        contents.addAll(this.overflow);
        ArtifactStorageService.save(this.player, this.carrier, this.ability, new ContainerDataStorage(contents));
    }

    /** The game closes the menu once the carrier leaves the player, so nothing is written to a stack they no longer hold. */
    @Override
    public boolean stillValid(Player player) {
        // Only the player who opened the menu may keep it.
        return player == this.player && isCarried(this.player, this.carrier);
    }
}
