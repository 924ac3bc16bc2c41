// Stand-in for Minecraft's AbstractContainerMenu: the slots a player works with while a container is open.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** Null for menus no client builds by type, like the player's own inventory menu. */
    public @Nullable MenuType<?> getType() {
        return this.menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = this.slots.size();
        this.slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return this.slots.get(index);
    }

    /** Shift-click: moves the slot's stack elsewhere in the menu and returns what it held, or EMPTY to stop. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** The game re-sends changed slots here; the stand-in's slots read their containers directly. */
    public void slotsChanged(Container container) {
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
