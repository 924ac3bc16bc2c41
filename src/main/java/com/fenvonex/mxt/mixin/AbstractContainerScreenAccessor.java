package com.fenvonex.mxt.mixin;

import net.minecraft.client.gui.ItemSlotMouseAction;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the item-slot mouse action registration of a container screen. */
@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    /**
     * Generated invoker for the screen's addItemSlotMouseAction; cast an AbstractContainerScreen
     * to this interface to call it.
     */
    @Invoker("addItemSlotMouseAction")
    void mxt$addItemSlotMouseAction(ItemSlotMouseAction action);
}
