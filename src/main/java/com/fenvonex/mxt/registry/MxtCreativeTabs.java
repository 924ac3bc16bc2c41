/*
 * Registers the mod's single creative tab, titled through a translation key, with the spirit stone
 * bag as its icon.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.aura.SpiritStorageComponent;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "mxt");
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = REGISTRY.register("main", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.mxt.main"))
            .icon(MxtItems.SPIRIT_STONE_BAG::toStack)
            .displayItems((params, output) -> {
                // Each item in the MxtItems register is offered once as its default stack.
                MxtItems.REGISTRY.getEntries().forEach(entry -> output.accept(entry.get()));
                // After the registered items, each spirit stone is offered as its own stack with
                // the storage component set to the empty per-item value.
                MxtItems.spiritStones().forEach(item -> {
                    ItemStack stack = item.toStack();
                    stack.set(MxtDataComponents.SPIRIT_STORAGE, SpiritStorageComponent.EMPTY_PER_ITEM);
                    output.accept(stack);
                });
            })
            .build());
}
