// Stand-in for Minecraft's BundleContents: the stacks a bundle holds, newest first, and the selected entry.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public record BundleContents(List<ItemStackTemplate> items, int selectedItem) {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    /** Each entry goes as an item stack. */
    public static final StreamCodec<RegistryFriendlyByteBuf, BundleContents> STREAM_CODEC = StreamCodec.composite(
            ItemStack.OPTIONAL_STREAM_CODEC.map(ItemStackTemplate::fromNonEmptyStack, ItemStackTemplate::create).apply(ByteBufCodecs.list(256)), BundleContents::items,
            ByteBufCodecs.VAR_INT, BundleContents::selectedItem,
            BundleContents::new);

    /** No entry is selected (-1). */
    public BundleContents(List<ItemStackTemplate> items) {
        this(List.copyOf(items), -1);
    }

    /** Every non-empty stand-in stack fits; the game refuses only shulker boxes. */
    public static boolean canItemBeInBundle(ItemStack stack) {
        return !stack.isEmpty();
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public int getSelectedItemIndex() {
        return this.selectedItem;
    }
}
