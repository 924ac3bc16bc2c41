/*
 * Hooks pills into Saturn's item-use cycle event: when no cycle has been chosen yet and the stack
 * resolves to a pill binding, the shared PillCycle is claimed. The cycle forwards its duration,
 * animation, start check, per-tick effects and finishing to PillItem.CONSUMABLE, and it reports
 * itself as consumption. The arm method hands an entity and stack to ItemUseCycles.prepare.
 */
package com.fenvonex.mxt.runtime.item;

import com.fenvonex.mxt.item.PillItem;
import com.fenvonex.saturn.api.ItemUseCycle;
import com.fenvonex.saturn.event.ResolveItemUseCycleEvent;
import com.fenvonex.saturn.runtime.hold.ItemUseCycles;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Claims Saturn's item-use cycle for stacks that resolve to a pill binding.
 * The cycle delegates timing, animation, particles, sounds and consumption to the pill consumable.
 */
@EventBusSubscriber
public final class PillUseService {
    /**
     * One stateless instance serves all pill uses, since PillCycle is a record with no components.
     */
    private static final ItemUseCycle CYCLE = new PillCycle();

    private PillUseService() {}

    @SubscribeEvent
    public static void onResolve(ResolveItemUseCycleEvent event) {
        // Claiming only while getCycle is null leaves any cycle that another handler already set
        // in place.
        if (event.getCycle() == null && ItemBindingService.resolvePill(event.getHolder().level().registryAccess(), event.getStack()).present()) {
            event.claim(CYCLE);
        }
    }

    public static void arm(LivingEntity entity, ItemStack stack) {
        ItemUseCycles.prepare(entity, stack);
    }

    private record PillCycle() implements ItemUseCycle {
        private static final Identifier PURPOSE = Identifier.fromNamespaceAndPath("mxt", "pill");

        @Override
        public Identifier id() {
            return PURPOSE;
        }

        @Override
        public int durationTicks() {
            return PillItem.CONSUMABLE.consumeTicks();
        }

        @Override
        public ItemUseAnimation animation() {
            return PillItem.CONSUMABLE.animation();
        }

        @Override
        public boolean canStart(LivingEntity entity, ItemStack stack) {
            return PillItem.CONSUMABLE.canConsume(entity, stack);
        }

        @Override
        public boolean isConsumption() {
            return true;
        }

        @Override
        public void tick(LivingEntity entity, ItemStack stack, int remainingTicks) {
            // Effects appear only on the ticks that the consumable selects from the remaining tick
            // count.
            if (PillItem.CONSUMABLE.shouldEmitParticlesAndSounds(remainingTicks))
                PillItem.CONSUMABLE.emitParticlesAndSounds(entity.getRandom(), entity, stack, 5);
        }

        @Override
        public ItemStack finish(Level level, LivingEntity entity, ItemStack stack) {
            // The consumable's return value is what finishing the cycle leaves in place of the
            // used stack.
            return PillItem.CONSUMABLE.onConsume(level, entity, stack);
        }
    }
}
