/*
 * Stores a taming bell's chosen beast on the bell stack, together with the orders that beast takes
 * when it is chosen. The Selection record is written through its codec under the CONTRACT_BELL
 * data component, and it is read back from whichever hand holds a bell.
 */
package com.fenvonex.mxt.runtime.creature;

import com.fenvonex.mxt.registry.MxtDataComponents;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/** The beast a taming bell has picked, kept on the bell with its orders so the client's wheel can list them. */
public final class ContractBells {
    private ContractBells() {
    }

    public static void select(ItemStack bell, Mob beast) {
        // The orders are a copy taken at selection time; later changes to the beast's contract
        // show only after it is selected again, and an unbound beast gives an empty list.
        bell.set(MxtDataComponents.CONTRACT_BELL.get(), new Selection(beast.getUUID(), List.copyOf(Contracts.operations(beast))));
    }

    /** The selection of the bell in the entity's hands, main hand first. */
    public static Optional<Selection> selection(LivingEntity entity) {
        // A main-hand bell wins even when the off hand also holds one; a hand without the
        // component yields nothing.
        return Optional.ofNullable(entity.getMainHandItem().get(MxtDataComponents.CONTRACT_BELL.get()))
                .or(() -> Optional.ofNullable(entity.getOffhandItem().get(MxtDataComponents.CONTRACT_BELL.get())));
    }

    public record Selection(UUID beast, List<Identifier> orders) {
        /**
         * Stored as the beast's UUID and its list of order identifiers.
         */
        public static final Codec<Selection> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.CODEC.fieldOf("beast").forGetter(Selection::beast),
                Identifier.CODEC.listOf().fieldOf("orders").forGetter(Selection::orders)
        ).apply(i, Selection::new));

        public boolean offers(Identifier order) {
            // Membership in the list captured on selection, not the beast's current orders.
            return this.orders.contains(order);
        }
    }
}
