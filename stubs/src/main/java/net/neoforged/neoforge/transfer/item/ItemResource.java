// Stand-in for NeoForge's ItemResource: an item with its component patch, without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Unlike NeoForge's ItemResource, which is a final class built only through its of factories, this
 * record has a public constructor.
 */
public record ItemResource(Item item, DataComponentPatch components) {
    public static final ItemResource EMPTY = new ItemResource(Items.AIR, DataComponentPatch.EMPTY);

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.getItem(), stack.getComponentsPatch());
    }

    public boolean isEmpty() {
        return this.item == Items.AIR;
    }

    public ItemStack toStack(int count) {
        if (this.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(this.item, count);
        stack.applyComponents(this.components);
        return stack;
    }
}
