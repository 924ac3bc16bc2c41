/*
 * Decides which hold binding applies to a used stack and turns it into an item-use cycle. A
 * technique the stack carries or is bound to by datapack comes first and becomes a TechniqueHold;
 * otherwise the first event-collected binding matching the stack applies. onResolve claims a hold
 * cycle for bindings that require holding, and onUseFinish teaches the technique when a technique
 * hold completes on the server.
 */
package com.fenvonex.mxt.runtime.hold;

import com.fenvonex.mxt.attachment.TechniqueAttachment;
import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.mxt.data.item.HoldBinding;
import com.fenvonex.mxt.data.item.TechniqueBinding;
import com.fenvonex.mxt.data.item.TechniqueReading;
import com.fenvonex.mxt.event.CollectHoldBindingsEvent;
import com.fenvonex.mxt.event.TechniqueLearnEvent;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.cultivation.TechniqueEntry;
import com.fenvonex.mxt.runtime.resulting.failures.TechniqueFailure;
import com.fenvonex.saturn.api.ItemUseCycle;
import com.fenvonex.saturn.event.ResolveItemUseCycleEvent;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.matcher.ItemMatcher;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

import org.jspecify.annotations.Nullable;

/**
 * Holding items in use: claims the use cycle of stacks a hold binding matches (bindings are
 * gathered through {@link CollectHoldBindingsEvent}), tells which binding drives an entity's use,
 * and teaches the technique a held stack carries when its hold finishes.
 */
@EventBusSubscriber
public final class HoldService {
    /**
     * Id reported by every hold cycle this service claims.
     */
    private static final Identifier HOLD = Identifier.fromNamespaceAndPath("mxt", "hold");
    /**
     * The registry access the cached bindings were gathered for; compared by identity, so any new
     * access instance triggers a fresh gathering.
     */
    private static @Nullable RegistryAccess collectedFor;
    private static List<HoldBinding> collected = List.of();

    private HoldService() {
    }

    /** The binding of the item the entity is using now, or null. */
    public static @Nullable HoldBinding activeBinding(LivingEntity entity) {
        // Resolved afresh from the item in use on every call, with the same priority as binding:
        // technique first, then collected bindings.
        return entity.isUsingItem() ? binding(entity, entity.getUseItem()) : null;
    }

    /** The gathered bindings, gathered again when the registries change (a reload). */
    public static synchronized List<HoldBinding> bindings(RegistryAccess registries) {
        if (collectedFor != registries) {
            collected = NeoForge.EVENT_BUS.post(new CollectHoldBindingsEvent(registries)).getBindings();
            collectedFor = registries;
        }
        return collected;
    }

    @SubscribeEvent
    public static void onResolve(ResolveItemUseCycleEvent event) {
        // Leaves a cycle another listener has already claimed untouched.
        if (event.getCycle() != null) return;
        LivingEntity holder = event.getHolder();
        HoldBinding binding = binding(holder, event.getStack());
        // Bindings that do not require holding are not claimed; the duration is at least one tick,
        // so a zero or negative holdTicks still gives a one-tick cycle.
        if (binding != null && binding.requiresHold())
            event.claim(new HoldCycle(binding, Math.max(1, binding.holdTicks(holder.level().registryAccess(), event.getStack()))));
    }

    @SubscribeEvent
    public static void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        // Only on the server, and only for a technique hold; other hold bindings finish without
        // effect here.
        if (!event.getEntity().level().isClientSide() && activeBinding(event.getEntity()) instanceof TechniqueHold hold)
            learn(event.getEntity(), hold.technique());
    }

    /** Learns the technique unless it is known or a listener cancels; tells a player either way. */
    public static boolean learn(LivingEntity entity, Holder<Technique> technique) {
        TechniqueAttachment techniques = entity.getData(MxtAttachments.TECHNIQUE);
        // An already known technique is refused before the Pre event fires, so listeners never see
        // duplicates.
        if (techniques.learnedTechniques().contains(technique)) {
            if (entity instanceof ServerPlayer player) player.sendSystemMessage(TechniqueFailure.ALREADY_LEARNED.message(), true);
            return false;
        }
        // A cancelled Pre event returns false without any message to the player.
        if (NeoForge.EVENT_BUS.post(new TechniqueLearnEvent.Pre(techniques, technique)).isCanceled()) return false;
        techniques.learn(technique);
        NeoForge.EVENT_BUS.post(new TechniqueLearnEvent.Post(techniques, technique));
        if (entity instanceof ServerPlayer player)
            player.sendSystemMessage(Component.translatable("item.mxt.technique.learned", DefinitionText.nameOrId(technique)), true);
        return true;
    }

    // A carried technique comes first, so a slip or book that teaches one is held for its learn time.
    private static @Nullable HoldBinding binding(LivingEntity entity, ItemStack stack) {
        if (stack.isEmpty()) return null;
        Holder<Technique> technique = technique(entity, stack);
        // The hold time is evaluated now against the entity's formula context, so it can differ
        // between entities for the same item.
        if (technique != null)
            return new TechniqueHold(technique, TechniqueReading.of(technique), TechniqueReading.of(technique).holdTicks(FormulaContext.of(entity)));
        // Otherwise the first collected binding that matches, in the order the event gathered
        // them.
        return bindings(entity.level().registryAccess()).stream().filter(binding -> binding.matches(stack)).findFirst().orElse(null);
    }

    private static @Nullable Holder<Technique> technique(LivingEntity entity, ItemStack stack) {
        // The stack's own technique component wins over datapack technique bindings.
        Holder<Technique> carried = stack.get(MxtDataComponents.TECHNIQUE);
        if (carried != null) return carried;
        FormulaContext context = FormulaContext.of(entity);
        // Among bindings that match the stack and whose conditions all pass for the entity, the
        // highest priority wins; Stream.max keeps the earlier one on a tie.
        return MxtDatapackRegistries.holders(entity.level().registryAccess(), MxtResourceKeys.TECHNIQUE_BINDING).map(Holder::value)
                .filter(binding -> binding.matches(stack) && binding.conditions().stream().allMatch(condition -> condition.value().test(entity, context)))
                .max(Comparator.comparingInt(TechniqueBinding::priority)).map(TechniqueBinding::technique).orElse(null);
    }

    /**
     * A hold built from a technique: it always requires holding and takes its animation and sound
     * from the technique's reading.
     */
    private record TechniqueHold(Holder<Technique> technique, TechniqueReading reading, int holdTicks) implements HoldBinding {
        @Override
        public List<ItemMatcher.Entry> entries() {
            // Matching needs the technique component itself, so an item bound to the technique
            // only through a datapack binding does not match this entry.
            return List.of(new TechniqueEntry(Optional.of(this.technique)));
        }

        @Override
        public boolean requiresHold() {
            return true;
        }

        @Override
        public ItemUseAnimation holdAnimation() {
            return this.reading.holdAnimation();
        }

        @Override
        public Holder<SoundEvent> holdSound() {
            return this.reading.holdSound();
        }
    }

    /**
     * The cycle claimed for held bindings: it never consumes, may always start, and hands the
     * stack back unchanged on finish.
     */
    private record HoldCycle(HoldBinding binding, int durationTicks) implements ItemUseCycle {
        @Override
        public Identifier id() {
            return HOLD;
        }

        @Override
        public ItemUseAnimation animation() {
            return this.binding.holdAnimation();
        }

        @Override
        public boolean canStart(LivingEntity entity, ItemStack stack) {
            return true;
        }

        @Override
        public boolean isConsumption() {
            return false;
        }

        @Override
        public void tick(LivingEntity entity, ItemStack stack, int remainingTicks) {
            // Plays the binding's hold sound whenever the remaining ticks are a multiple of 8, at
            // half volume and normal pitch.
            if (remainingTicks % 8 == 0) entity.playSound(this.binding.holdSound().value(), 0.5F, 1.0F);
        }

        @Override
        public ItemStack finish(Level level, LivingEntity entity, ItemStack stack) {
            return stack;
        }
    }
}
