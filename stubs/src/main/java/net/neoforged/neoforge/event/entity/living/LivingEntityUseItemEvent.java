// Stand-in for NeoForge's LivingEntityUseItemEvent: fired while a living entity uses (holds out) an item.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LivingEntityUseItemEvent extends LivingEvent {
    private final ItemStack item;
    private final int duration;

    protected LivingEntityUseItemEvent(LivingEntity entity, ItemStack item, int duration) {
        super(entity);
        this.item = item;
        this.duration = duration;
    }

    public ItemStack getItem() {
        return this.item;
    }

    /** The ticks of use left. */
    public int getDuration() {
        return this.duration;
    }

    /** Each tick of use; cancelling stops the use. */
    public static class Tick extends LivingEntityUseItemEvent implements ICancellableEvent {
        public Tick(LivingEntity entity, ItemStack item, int duration) {
            super(entity, item, duration);
        }
    }

    /** When the use completes; the result stack goes back into the hand. */
    public static class Finish extends LivingEntityUseItemEvent {
        /**
         * Final with no setter, unlike NeoForge's Finish, whose listeners can replace the result
         * with setResultStack.
         */
        private final ItemStack result;

        public Finish(LivingEntity entity, ItemStack item, int duration, ItemStack result) {
            super(entity, item, duration);
            this.result = result;
        }

        public ItemStack getResultStack() {
            return this.result;
        }
    }
}
