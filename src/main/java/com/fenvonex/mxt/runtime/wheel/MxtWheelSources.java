/*
 * Defines the aura and behavior wheel entry kinds and a contract wheel source, and registers all
 * three with the wheel registries when register() is called. The contract source reports itself as
 * not configured and grants nothing through grant sources. Its equipment is the entity's main-hand
 * item followed by its off-hand item. It offers an entry only when the entry is a behavior and the
 * entity's current contract bell selection offers that id.
 */
package com.fenvonex.mxt.runtime.wheel;

import com.fenvonex.mxt.runtime.creature.ContractBells;
import com.fenvonex.mxt.runtime.wheel.builtin.AuraKind;
import com.fenvonex.mxt.runtime.wheel.builtin.BehaviorKind;
import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.fenvonex.saturn.api.wheel.WheelSource;
import com.fenvonex.saturn.runtime.wheel.WheelEntryKinds;
import com.fenvonex.saturn.runtime.wheel.WheelSourceTypes;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class MxtWheelSources {
    public static final WheelEntryKind AURA = new AuraKind();
    public static final WheelEntryKind BEHAVIOR = new BehaviorKind();
    public static final WheelSource CONTRACT = new WheelSource() {
        @Override
        public Identifier id() {
            return Identifier.fromNamespaceAndPath("mxt", "contract");
        }

        @Override
        public Component displayName() {
            return Component.translatable("wheel.mxt.source.contract");
        }

        @Override
        public boolean configured() {
            return false;
        }

        @Override
        public List<Identifier> grantSources(LivingEntity entity) {
            return List.of();
        }

        @Override
        public List<ItemStack> equipment(LivingEntity entity) {
            return List.of(entity.getMainHandItem(), entity.getOffhandItem());
        }

        @Override
        public boolean offers(LivingEntity entity, WheelEntryKind kind, Identifier id) {
            // False for any non-behavior kind, and also when the entity has no contract bell
            // selection.
            return kind.is(BEHAVIOR) && ContractBells.selection(entity)
                    .map(selection -> selection.offers(id))
                    .orElse(false);
        }
    };

    private MxtWheelSources() {
    }

    /**
     * Until this runs, the two kinds and the contract source are unknown to the registries.
     */
    public static void register() {
        WheelEntryKinds.register(AURA);
        WheelEntryKinds.register(BEHAVIOR);
        WheelSourceTypes.register(CONTRACT);
    }
}
