// Stand-in for Minecraft's AbstractContainerScreen: the screen of a container menu, its slots placed in a centred image.
package net.minecraft.client.gui.screens.inventory;

import com.fenvonex.mxt.mixin.AbstractContainerScreenAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.ItemSlotMouseAction;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

// Implements the mod's invoker mixin (listed in mxt.mixins.json) ahead of time, as the host runs no mixin launcher.
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T>, AbstractContainerScreenAccessor {
    protected final T menu;
    private final List<ItemSlotMouseAction> itemSlotMouseActions = new ArrayList<>();
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    public T getMenu() {
        return this.menu;
    }

    @Override
    protected void init() {
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    /** While nothing is carried, the item of the 16-pixel slot under the pointer shows its tooltip. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // No slots, items, labels or carried stack are extracted, only the tooltip below.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (!this.menu.getCarried().isEmpty()) return;
        for (Slot slot : this.menu.slots) {
            int x = mouseX - this.leftPos - slot.x, y = mouseY - this.topPos - slot.y;
            // Exactly 16 pixels from the slot's corner, unlike the game, which also counts a
            // one-pixel border around the slot.
            if (!slot.hasItem() || x < 0 || y < 0 || x >= 16 || y >= 16) continue;
            ItemStack stack = slot.getItem();
            // Only the hover name as a line, unlike the game's full item tooltip.
            graphics.setTooltipForNextFrame(this.font, List.of(stack.getHoverName()), stack.getItem().getTooltipImage(stack), mouseX, mouseY);
            return;
        }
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
