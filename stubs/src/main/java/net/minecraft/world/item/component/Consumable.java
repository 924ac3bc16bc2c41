// Stand-in for Minecraft's Consumable: how long an item takes to consume, its pose, sound and effects.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.consume_effects.ConsumeEffect;
import net.minecraft.world.level.Level;

public record Consumable(float consumeSeconds, ItemUseAnimation animation, Holder<SoundEvent> sound, boolean hasConsumeParticles,
                         List<ConsumeEffect> onConsumeEffects) {
    public int consumeTicks() {
        return (int) (this.consumeSeconds * 20.0F);
    }

    /** The stand-ins have no food or hunger, which is what the game checks here. */
    public boolean canConsume(LivingEntity entity, ItemStack stack) {
        return true;
    }

    public InteractionResult startConsuming(LivingEntity entity, ItemStack stack, InteractionHand hand) {
        if (!this.canConsume(entity, stack)) return InteractionResult.FAIL;
        if (this.consumeTicks() > 0) entity.startUsingItem(hand);
        else this.onConsume(entity.level(), entity, stack);
        return InteractionResult.CONSUME;
    }

    /** Every fourth tick once the first 7 ticks have passed. */
    public boolean shouldEmitParticlesAndSounds(int remainingTicks) {
        return remainingTicks <= this.consumeTicks() - 7 && remainingTicks % 4 == 0;
    }

    public void emitParticlesAndSounds(RandomSource random, LivingEntity entity, ItemStack stack, int particleCount) {
        // Only the sound plays here, and particleCount and hasConsumeParticles are ignored.
        // Minecraft spawns item particles when that flag is set.
        entity.playSound(this.sound.value(), random.nextDouble() < 0.5 ? 0.5F : 1.0F, 0.8F + (float) random.nextDouble() * 0.4F);
    }

    public ItemStack onConsume(Level level, LivingEntity entity, ItemStack stack) {
        this.emitParticlesAndSounds(entity.getRandom(), entity, stack, 16);
        this.onConsumeEffects.forEach(effect -> effect.apply(level, stack, entity));
        // Always removes one item. Minecraft uses ItemStack.consume, which spares players with
        // infinite materials, and it also applies food and other consume listeners.
        stack.shrink(1);
        return stack;
    }
}
