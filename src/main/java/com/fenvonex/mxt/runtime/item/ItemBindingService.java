/*
 * Picks, for an item stack, the highest-priority matching entry from a datapack registry, through
 * one generic search that serves both item bindings and pill bindings. resolvePill prefers a pill
 * component already set on the stack, and falls back to the pill named by the best pill binding.
 * When any living entity finishes using an item, the event handler resolves that stack's pill on
 * the server and applies it to the entity.
 */
package com.fenvonex.mxt.runtime.item;

import com.fenvonex.mxt.data.item.ItemBinding;
import com.fenvonex.mxt.data.item.PillBinding;
import com.fenvonex.mxt.data.item.PillComponent;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.util.matcher.ItemMatcher;

import java.util.Comparator;
import java.util.Optional;
import java.util.function.ToIntFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

/** Finds the datapack bindings that apply to a stack, and applies a pill when one is eaten. */
@EventBusSubscriber
public final class ItemBindingService {
    private ItemBindingService() {
    }

    public static Optional<ItemBinding> resolve(HolderLookup.Provider registries, ItemStack stack) {
        return best(registries, MxtResourceKeys.ITEM_BINDING, stack, ItemBinding::priority);
    }

    /** The stack's own pill, else the one its best pill binding names. */
    public static PillComponent resolvePill(HolderLookup.Provider registries, ItemStack stack) {
        PillComponent own = stack.get(MxtDataComponents.PILL);
        // A component that is set but holds no pill falls through to the bindings.
        if (own != null && own.present()) return own;
        // Falls back to NONE when no binding matches, so callers never get null.
        return best(registries, MxtResourceKeys.PILL_BINDING, stack, PillBinding::priority)
                .map(binding -> new PillComponent(Optional.of(binding.pill()))).orElse(PillComponent.NONE);
    }

    /**
     * Streams every entry of the registry under key, keeps the ones whose matcher accepts the
     * stack, and takes the highest priority. On equal priority, Stream.max keeps the entry met
     * first. An empty stack never matches anything.
     */
    private static <T extends ItemMatcher> Optional<T> best(HolderLookup.Provider registries, ResourceKey<? extends Registry<T>> key, ItemStack stack, ToIntFunction<T> priority) {
        if (stack.isEmpty()) return Optional.empty();
        return MxtDatapackRegistries.holders(registries, key).map(Holder::value).filter(binding -> binding.matches(stack)).max(Comparator.comparingInt(priority));
    }

    @SubscribeEvent
    public static void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        LivingEntity eater = event.getEntity();
        // The client copy of the level skips this, so the pill is applied once, on the server, to
        // the entity that finished using the item.
        if (!eater.level().isClientSide())
            resolvePill(eater.level().registryAccess(), event.getItem()).pill().ifPresent(pill -> pill.value().apply(eater));
    }
}
