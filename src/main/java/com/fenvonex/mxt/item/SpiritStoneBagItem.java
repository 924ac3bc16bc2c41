/*
 * Spirit stone bag that replaces the vanilla bundle click handling with count-based rules. Clicks
 * on a slot, or with a carried stack, go through insertableCount, which accepts only spirit stones
 * up to the free room, and then through insert, which merges or prepends entries. A right-click
 * onto an empty slot moves the selected entry out through takeToSlot. Each path that changes the
 * bag rebuilds the entry list and writes it back through store.
 */
package com.fenvonex.mxt.item;

import com.fenvonex.mxt.data.aura.SpiritStorageComponent;
import com.fenvonex.mxt.registry.MxtDataComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.TooltipDisplay;

import org.jspecify.annotations.NonNull;

/**
 * Bundle that only accepts spirit stones, up to {@link #CAPACITY} stones in total. It reuses the
 * Minecraft bundle contents component for storage.
 */
public final class SpiritStoneBagItem extends BundleItem {
    /**
     * Counted in stones summed over all entries, not in bundle weight.
     */
    public static final int CAPACITY = 1024;

    public SpiritStoneBagItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean overrideStackedOnOther(@NonNull ItemStack self, @NonNull Slot slot, @NonNull ClickAction action, @NonNull Player player) {
        BundleContents contents = self.get(DataComponents.BUNDLE_CONTENTS);
        // Only a single bag with a contents component is handled here; otherwise returning false
        // leaves the click to the default handling.
        if (contents == null || self.getCount() != 1)
            return false;
        ItemStack other = slot.getItem();
        if (action == ClickAction.PRIMARY && !other.isEmpty()) {
            int amount = insertableCount(contents, other);
            // An amount of 0 sends an empty stack to insert, which plays the fail sound; the click
            // is still consumed.
            ItemStack taken = amount > 0 ? slot.safeTake(amount, amount, player) : ItemStack.EMPTY;
            insert(self, contents, taken, player);
            return true;
        }
        if (action == ClickAction.SECONDARY && other.isEmpty()) {
            takeToSlot(self, contents, slot, player);
            return true;
        }
        return false;
    }

    @Override
    public boolean overrideOtherStackedOnMe(@NonNull ItemStack self, @NonNull ItemStack other, @NonNull Slot slot, @NonNull ClickAction action, @NonNull Player player, @NonNull SlotAccess carried) {
        BundleContents contents = self.get(DataComponents.BUNDLE_CONTENTS);
        // Anything but a left-click with a non-empty carried stack falls back to the vanilla
        // bundle behaviour.
        if (contents == null || self.getCount() != 1 || action != ClickAction.PRIMARY || other.isEmpty())
            return super.overrideOtherStackedOnMe(self, other, slot, action, player, carried);
        // A slot that may not be modified accepts nothing, which gives the fail sound.
        int amount = slot.allowModification(player) ? insertableCount(contents, other) : 0;
        // split takes the stones out of the carried stack and leaves the rest carried.
        insert(self, contents, amount > 0 ? other.split(amount) : ItemStack.EMPTY, player);
        return true;
    }

    @Override
    public boolean isBarVisible(@NonNull ItemStack stack) {
        return !stack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY).isEmpty();
    }

    @Override
    public int getBarWidth(@NonNull ItemStack stack) {
        BundleContents contents = stack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
        // Width runs from 1 to 13: 512 stones give 1 + 512 * 12 / 1024 = 7, and a full bag gives
        // 13.
        return 1 + (int) (Math.min(stoneCount(contents), CAPACITY) * 12L / CAPACITY);
    }

    @Override
    public int getBarColor(@NonNull ItemStack stack) {
        BundleContents contents = stack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
        return stoneCount(contents) >= CAPACITY ? 0xFFFF5555 : 0xFF707FFF;
    }

    @Override
    public @NonNull Optional<TooltipComponent> getTooltipImage(@NonNull ItemStack stack) {
        if (!stack.getOrDefault(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT).shows(DataComponents.BUNDLE_CONTENTS))
            return Optional.empty();
        return Optional.ofNullable(stack.get(DataComponents.BUNDLE_CONTENTS)).map(BagTooltip::new);
    }

    /** Sum of physical item counts contained in the bundle, independent of Minecraft's weight rules. */
    public static long stoneCount(BundleContents contents) {
        return contents.items().stream().mapToLong(ItemStackTemplate::count).sum();
    }

    private static int insertableCount(BundleContents contents, ItemStack input) {
        if (!(input.getItem() instanceof SpiritStoneItem) || !BundleContents.canItemBeInBundle(input))
            return 0;
        // Can be negative if the bag already holds more than CAPACITY; the clamp below then yields
        // 0.
        long remaining = CAPACITY - stoneCount(contents);
        // A stack holding stored aura is only accepted whole; if it does not fit entirely, nothing is inserted.
        int amount = (int) Math.max(0L, Math.min(remaining, Math.min(input.getCount(), input.getMaxStackSize())));
        // Example: with 1000 stones stored and 64 offered, remaining is 24, so 24 are taken from a
        // plain stack, but a stack with stored aura is refused.
        return amount < input.getCount() && hasStoredAura(input) ? 0 : amount;
    }

    private static boolean hasStoredAura(ItemInstance stack) {
        SpiritStorageComponent storage = stack.get(MxtDataComponents.SPIRIT_STORAGE.get());
        return storage != null && storage.perItem() && !storage.isEmpty();
    }

    private static void insert(ItemStack bag, BundleContents contents, ItemStack input, Player player) {
        // With nothing to add, the fail sound plays and the contents stay as they were.
        if (input.isEmpty()) {
            player.playSound(SoundEvents.BUNDLE_INSERT_FAIL, 1.0F, 1.0F);
            return;
        }
        List<ItemStackTemplate> items = new ArrayList<>(contents.items());
        ItemStackTemplate stone = ItemStackTemplate.fromNonEmptyStack(input);
        int maxStackSize = input.getMaxStackSize();
        // Only partial stacks without stored aura are merged; a full stack or a stack with aura
        // always becomes its own entry.
        if (stone.count() < maxStackSize && !hasStoredAura(input))
            for (int i = 0; i < items.size(); i++) {
                ItemStackTemplate entry = items.get(i);
                // Merges into the first entry with room and the same item and components, then
                // stops. Example: an entry of 50 with a max of 64 and an input of 20 merges 14,
                // and the remaining 6 become a new entry at the front.
                if (entry.count() < maxStackSize && entry.item().equals(stone.item()) && entry.components().equals(stone.components())) {
                    int merged = Math.min(stone.count(), maxStackSize - entry.count());
                    items.remove(i);
                    items.addFirst(entry.withCount(entry.count() + merged));
                    input.shrink(merged);
                    break;
                }
            }
        if (!input.isEmpty())
            items.addFirst(stone.withCount(input.getCount()));
        store(bag, items, player);
        player.playSound(SoundEvents.BUNDLE_INSERT, 0.8F, 1.0F);
    }

    private static void takeToSlot(ItemStack bag, BundleContents contents, Slot slot, Player player) {
        if (contents.isEmpty())
            return;
        // A negative selected index falls back to the first entry.
        int index = Math.max(0, contents.getSelectedItemIndex());
        ItemStackTemplate stone = contents.items().get(index);
        ItemStack output = stone.create();
        // A stack with stored aura leaves only whole; if the slot cannot take all of it, nothing
        // moves.
        if (output.isEmpty() || hasStoredAura(stone) && slot.getMaxStackSize(output) < output.getCount())
            return;
        int count = output.getCount();
        int remaining = slot.safeInsert(output).getCount();
        // Nothing fitted into the slot, so the bag is left unchanged and no sound plays.
        if (remaining == count)
            return;
        List<ItemStackTemplate> items = new ArrayList<>(contents.items());
        // A fully moved entry is removed; a partly moved one keeps the leftover count.
        if (remaining == 0)
            items.remove(index);
        else
            items.set(index, stone.withCount(remaining));
        store(bag, items, player);
        player.playSound(SoundEvents.BUNDLE_REMOVE_ONE, 0.8F, 1.0F);
    }

    private static void store(ItemStack bag, List<ItemStackTemplate> items, Player player) {
        // An empty list is stored as the shared empty contents; otherwise an immutable copy of the
        // list is stored.
        bag.set(DataComponents.BUNDLE_CONTENTS, items.isEmpty() ? BundleContents.EMPTY : new BundleContents(List.copyOf(items)));
        player.containerMenu.slotsChanged(player.getInventory());
    }

    public record BagTooltip(BundleContents contents) implements TooltipComponent {
    }
}
