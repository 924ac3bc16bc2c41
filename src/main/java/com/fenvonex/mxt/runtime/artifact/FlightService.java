/*
 * Runs artifact flight on the server. canMount checks in turn: the ability's type, whether the
 * holder is free, which hand holds the artifact, ownership, the cooldown stored on the carrier,
 * and the speed formula. mount repeats that check and then stores a State in the holder's flight
 * attachment. Each post tick, onTick reads that State and moves the holder along its look, or down
 * one step after a descend request. It ends the flight when the holder dies, no longer holds an
 * offering stack in the recorded hand, or a descent stops short.
 */
package com.fenvonex.mxt.runtime.artifact;

import com.fenvonex.mxt.attachment.FlightAttachment;
import com.fenvonex.mxt.data.ability.type.FlightControlAbilityType;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.item.ItemStorageService;
import com.fenvonex.mxt.runtime.resulting.failures.FlightFailure;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.storage.builtin.CooldownDataStorage;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.AbilityFailure;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Artifact flight: the rider mounts the artifact in its hand and is carried along its look each tick, or straight down
 * when it asks to descend, until it stops, lands, or lets go of the artifact.
 */
@EventBusSubscriber
public final class FlightService {
    /** Blocks a tick at a speed multiplier of 1, about the game's own creative flight. */
    private static final double BASE_SPEED = 0.5;

    private FlightService() {
    }

    /** A flight under way: the ability flown, the hand holding its artifact, and the speed in blocks a tick. */
    public record State(Holder<Ability> archetype, InteractionHand hand, double speed) {
    }

    /** Why the holder cannot mount this ability now, or null when it can. */
    public static @Nullable Failure canMount(LivingEntity holder, Holder<Ability> ability, FormulaContext formula) {
        // Only a flight-control ability type can be mounted.
        if (!(ability.value().type() instanceof FlightControlAbilityType type)) return FlightFailure.NOT_FLYABLE;
        // A holder riding something, or already flying, cannot mount.
        if (holder.isPassenger() || holder.getExistingData(MxtAttachments.FLIGHT).filter(FlightAttachment::active).isPresent())
            return FlightFailure.CANNOT_MOUNT;
        // Picks the hand within the type's allowed hands, the main hand first.
        InteractionHand hand = hand(holder, ability, type.hand());
        if (hand == null) return FlightFailure.NO_VEHICLE;
        ItemStack carrier = holder.getItemInHand(hand);
        if (!ArtifactService.mayUse(carrier, holder.getUUID())) return FlightFailure.NOT_OWNED;
        long now = holder.level().getGameTime();
        // The cooldown is read from the carrier stack under this ability, so it follows the item
        // rather than the holder.
        if (ItemStorageService.get(carrier, ability, CooldownDataStorage.class).filter(cooldown -> cooldown.until() > now).isPresent())
            return AbilityFailure.ON_COOLDOWN;
        // For example, a multiplier of 2 gives 1 block a tick; a zero, negative or non-finite
        // result refuses to mount.
        double speed = BASE_SPEED * type.speedMultiplier().evaluate(formula);
        return Double.isFinite(speed) && speed > 0 ? null : Failures.INVALID_FORMULA;
    }

    public static Result<State> mount(LivingEntity holder, Holder<Ability> ability, FormulaContext formula) {
        // canMount has already proved the type is a flight type and a hand exists, so the cast and
        // hand lookup below cannot fail.
        Failure refusal = canMount(holder, ability, formula);
        if (refusal != null) return Result.failure(refusal);
        FlightControlAbilityType type = (FlightControlAbilityType) ability.value().type();
        InteractionHand hand = hand(holder, ability, type.hand());
        // The cooldown starts on mounting: the type is gated only while not mounted.
        double cooldown = type.cooldown().evaluate(formula);
        // The cooldown formula is truncated to whole ticks; 40.9 ends the cooldown 40 ticks from
        // now, and anything below 1 sets none.
        if (cooldown >= 1) ItemStorageService.set(holder.getItemInHand(hand), ability, new CooldownDataStorage(holder.level().getGameTime() + (long) cooldown));
        State state = new State(ability, hand, BASE_SPEED * type.speedMultiplier().evaluate(formula));
        // Storing the State is what marks the flight active and what onTick reads each tick.
        holder.getData(MxtAttachments.FLIGHT).setState(state);
        return Result.success(state);
    }

    /** Ends the holder's flight, if any, telling a player why. */
    public static void dismount(LivingEntity holder, Failure reason) {
        FlightAttachment data = holder.getExistingData(MxtAttachments.FLIGHT).orElse(null);
        // Does nothing for a holder without an active flight, so a repeated dismount sends no
        // second message.
        if (data == null || !data.active()) return;
        data.setState(null);
        // The true flag sends the reason to the action bar rather than to chat.
        if (holder instanceof ServerPlayer player) player.sendSystemMessage(reason.message(), true);
    }

    /** The rider's request to sink: one step, on its next tick. */
    public static void descend(LivingEntity holder) {
        holder.getExistingData(MxtAttachments.FLIGHT).filter(FlightAttachment::active).ifPresent(data -> data.setDescending(true));
    }

    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        // Flight moves entities on the server side only.
        if (!(event.getEntity() instanceof LivingEntity holder) || holder.level().isClientSide()) return;
        FlightAttachment data = holder.getExistingData(MxtAttachments.FLIGHT).orElse(null);
        State state = data == null ? null : data.state();
        if (state == null) return;
        // Rechecks the recorded hand each tick, so swapping the artifact out of that hand ends the
        // flight.
        if (!holder.isAlive() || !offers(holder, holder.getItemInHand(state.hand()), state.archetype())) {
            dismount(holder, FlightFailure.MOUNT_LOST);
            return;
        }
        boolean descending = data.descending();
        // Clears the request before moving, so one descend call gives exactly one downward step.
        data.setDescending(false);
        // Down at full speed when descending; otherwise along the look direction, scaled to the
        // speed.
        Vec3 motion = descending ? new Vec3(0, -state.speed(), 0) : holder.getLookAngle().scale(state.speed());
        double y = holder.getY();
        holder.setDeltaMovement(motion);
        holder.move(MoverType.SELF, motion);
        // A descent the ground stops has landed.
        if (descending && holder.getY() > y - state.speed() + 1.0E-7) dismount(holder, FlightFailure.STOPPED);
    }

    /** The hand the type allows whose stack offers the ability, the main hand first. */
    private static @Nullable InteractionHand hand(LivingEntity holder, Holder<Ability> ability, FlightControlAbilityType.Hand allowed) {
        // Hand.OFF rules out the main hand and Hand.MAIN rules out the off hand; any other value
        // allows both.
        if (allowed != FlightControlAbilityType.Hand.OFF && offers(holder, holder.getMainHandItem(), ability)) return InteractionHand.MAIN_HAND;
        if (allowed != FlightControlAbilityType.Hand.MAIN && offers(holder, holder.getOffhandItem(), ability)) return InteractionHand.OFF_HAND;
        return null;
    }

    private static boolean offers(LivingEntity holder, ItemStack stack, Holder<Ability> ability) {
        return ArtifactService.abilities(holder.level().registryAccess(), stack).contains(ability);
    }
}
