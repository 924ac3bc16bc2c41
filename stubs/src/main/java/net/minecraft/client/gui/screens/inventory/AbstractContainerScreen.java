// Stand-in for Minecraft's AbstractContainerScreen: the screen of a container menu.
package net.minecraft.client.gui.screens.inventory;

import com.fenvonex.mxt.mixin.AbstractContainerScreenAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.ItemSlotMouseAction;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

// Implements the mod's invoker mixin (listed in mxt.mixins.json) ahead of time, as the host runs no mixin launcher.
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T>, AbstractContainerScreenAccessor {
    protected final T menu;
    private final List<ItemSlotMouseAction> itemSlotMouseActions = new ArrayList<>();

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    public T getMenu() {
        return this.menu;
    }

    @Override
    public final void tick() {
        super.tick();
        containerTick();
    }

    protected void containerTick() {
    }

    // Private as in the game; mods reach it through an invoker mixin.
    private void addItemSlotMouseAction(ItemSlotMouseAction action) {
        this.itemSlotMouseActions.add(action);
    }

    @Override
    public void mxt$addItemSlotMouseAction(ItemSlotMouseAction action) {
        addItemSlotMouseAction(action);
    }
}
