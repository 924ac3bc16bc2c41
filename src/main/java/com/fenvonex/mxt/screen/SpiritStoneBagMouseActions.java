/*
 * Gives spirit stone bags bundle-style mouse handling in container screens. After each container
 * screen finishes init, a new instance is attached to that screen through a mixin accessor.
 * matches then limits the handling to slots holding a bag.
 */
package com.fenvonex.mxt.screen;

import com.fenvonex.mxt.item.SpiritStoneBagItem;
import com.fenvonex.mxt.mixin.AbstractContainerScreenAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.BundleMouseActions;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(value = Dist.CLIENT)
public final class SpiritStoneBagMouseActions extends BundleMouseActions {
    private SpiritStoneBagMouseActions(Minecraft minecraft) {
        super(minecraft);
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Each init of a container screen attaches one new instance. Non-container screens are
        // ignored.
        if (event.getScreen() instanceof AbstractContainerScreen<?> containerScreen)
            ((AbstractContainerScreenAccessor) containerScreen).mxt$addItemSlotMouseAction(new SpiritStoneBagMouseActions(containerScreen.getMinecraft()));
    }

    @Override
    public boolean matches(Slot slot) {
        ItemStack stack = slot.getItem();
        // A bag stack that is also tagged as a bundle does not match.
        return stack.getItem() instanceof SpiritStoneBagItem && !stack.is(ItemTags.BUNDLES);
    }
}
