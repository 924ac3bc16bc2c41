// Stand-in for Minecraft's AbstractContainerMenu: the slots a player works with while a container is open.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    /** What each slot held when last sent. */
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private @Nullable ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** Null for menus no client builds by type, like the player's own inventory menu. */
    public @Nullable MenuType<?> getType() {
        return this.menuType;
    }

    protected Slot addSlot(Slot slot) {
        this.slots.add(slot);
        this.lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) {
        return this.slots.get(index);
    }

    public ItemStack getCarried() {
        return this.carried;
    }

    /**
     * A pick-up click (button 0 primary, 1 secondary) on a slot: the carried item, then the slot's item may take the
     * click over; otherwise the stack is picked up (all or half), placed (all or one), merged or swapped.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The click type is ignored, so every click is a plain pick-up; the game also handles
        // shift-clicks, number keys, drags and throws, and treats slot id -999 as a click outside
        // that drops the carried stack, which here fails on the list lookup.
        Slot slot = this.slots.get(slotId);
        ItemStack slotItem = slot.getItem();
        ItemStack carried = this.carried;
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        SlotAccess carriedAccess = new SlotAccess() {
            public ItemStack get() {
                return AbstractContainerMenu.this.carried;
            }

            public boolean set(ItemStack stack) {
                AbstractContainerMenu.this.carried = stack;
                return true;
            }
        };
        if (carried.getItem().overrideStackedOnOther(carried, slot, action, player)
                || slotItem.getItem().overrideOtherStackedOnMe(slotItem, carried, slot, action, player, carriedAccess))
            return;
        boolean primary = action == ClickAction.PRIMARY;
        if (slotItem.isEmpty()) {
            this.carried = slot.safeInsert(carried, primary ? carried.getCount() : 1);
        } else if (carried.isEmpty()) {
            this.carried = slot.safeTake(primary ? slotItem.getCount() : (slotItem.getCount() + 1) / 2, Integer.MAX_VALUE, player);
        } else if (ItemStack.isSameItemSameComponents(slotItem, carried)) {
            this.carried = slot.safeInsert(carried, primary ? carried.getCount() : 1);
        } else if (slot.allowModification(player) && slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
            this.carried = slotItem;
            slot.set(carried);
        }
        slot.setChanged();
    }

    /** Shift-click: moves the slot's stack elsewhere in the menu and returns what it held, or EMPTY to stop. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** True while the block at the access is still that block and the player is within 8 blocks of its centre. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        // The game instead checks the player's block interaction range, not a fixed 8 blocks.
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.distanceToSqr(pos.getCenter()) <= 64.0).orElse(true);
    }

    // The stand-in's slots read their containers directly, so a container's change needs nothing more here.
    public void slotsChanged(Container container) {
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /** Each slot that changed since it was last sent goes to the client, as a copy. */
    public void broadcastChanges() {
        // Only slots are sent, while the game also sends the carried stack and the menu's data
        // values.
        for (int i = 0; i < this.slots.size(); i++) {
            ItemStack stack = this.slots.get(i).getItem();
            if (ItemStack.matches(this.lastSlots.get(i), stack)) continue;
            ItemStack copy = stack.copy();
            this.lastSlots.set(i, copy);
            if (this.synchronizer != null) this.synchronizer.sendSlotChange(this, i, copy);
        }
    }

    /** On closing, the carried stack goes back to the player. */
    public void removed(Player player) {
        // The game does this only on the server and drops the stack instead if the player has died
        // or left.
        if (!this.carried.isEmpty()) player.getInventory().placeItemBackInInventory(this.carried);
        this.carried = ItemStack.EMPTY;
    }

    /** Gives the container's stacks back to the player. */
    protected void clearContainer(Player player, Container container) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            container.setItem(slot, ItemStack.EMPTY);
            if (!stack.isEmpty()) player.getInventory().placeItemBackInInventory(stack);
        }
    }

    /** Merges into matching stacks of slots [start, end), then fills empty ones; true if anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean backwards) {
        int before = stack.getCount();
        for (boolean emptyOnly : new boolean[]{false, true})
            for (int i = 0; i < end - start && !stack.isEmpty(); i++) {
                Slot slot = this.slots.get(backwards ? end - 1 - i : start + i);
                if (slot.getItem().isEmpty() == emptyOnly) slot.safeInsert(stack);
            }
        return stack.getCount() != before;
    }
}
