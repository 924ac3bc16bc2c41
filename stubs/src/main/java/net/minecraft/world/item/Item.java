// Stand-in for Minecraft's Item: one kind of item, its default components and the hooks subclasses override.
package net.minecraft.world.item;

import com.fenvonex.saturn.api.ItemUseCycle;
import com.fenvonex.saturn.runtime.hold.ItemUseCycles;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.Level;

public class Item {
    final Map<DataComponentType<?>, Object> components;
    private final int maxStackSize;

    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
        // The stack limit is kept in a field, not among the components, so no stack ever carries a
        // max stack size component. In Minecraft, stacksTo sets that component as an item default.
        this.maxStackSize = properties.maxStackSize;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(this.getDescriptionId());
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public int getDefaultMaxStackSize() {
        return this.maxStackSize;
    }

    // Use hooks: a use cycle the framework readied for the entity drives the use, as its mixins do in the game.

    /** Consumable items, and any item while a use cycle is ready, start being used (the entity finishes them later). */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        if (consumable != null) return consumable.startConsuming(player, stack, hand);
        if (ItemUseCycles.current(player) == null) return InteractionResult.PASS;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        ItemUseCycle cycle = ItemUseCycles.current(entity);
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return cycle != null ? cycle.durationTicks() : consumable == null ? 0 : consumable.consumeTicks();
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        ItemUseCycle cycle = ItemUseCycles.current(entity);
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return cycle != null ? cycle.finish(level, entity, stack) : consumable == null ? stack : consumable.onConsume(level, entity, stack);
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Inventory click with this stack carried onto a slot; true when the item handled it. */
    public boolean overrideStackedOnOther(ItemStack self, Slot slot, ClickAction action, Player player) {
        return false;
    }

    /** Inventory click with another stack onto this one; true when the item handled it. */
    public boolean overrideOtherStackedOnMe(ItemStack self, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess carried) {
        return false;
    }

    // Items without durability show no bar; a full bar is 13 px.
    public boolean isBarVisible(ItemStack stack) {
        // Always false, because the stub tracks no damage; Minecraft shows the bar once a stack is
        // damaged.
        return false;
    }

    public int getBarWidth(ItemStack stack) {
        return 13;
    }

    public int getBarColor(ItemStack stack) {
        // Fixed green, the colour of an undamaged bar; Minecraft works the colour out from the
        // damage.
        return 0xFF00FF00;
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private int maxStackSize = 64;

        public <T> Properties component(DataComponentType<T> type, T value) {
            this.components.put(type, value);
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
