/*
 * Defines a data-driven toggle that mounts flight through FlightService when it is off and
 * dismounts when it is on. Its on/off state is read from the holder's flight attachment, and
 * canActivate and activate both branch on that state. A press while mounted goes straight to
 * dismounting with no checks, and a press while not mounted goes through the mount checks and then
 * mounts. Hand, speed multiplier and cooldown are decoded from data with defaults, and cooldown
 * storage is registered for the ability.
 */
package com.fenvonex.mxt.data.ability.type;

import com.fenvonex.mxt.attachment.FlightAttachment;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.artifact.FlightService;
import com.fenvonex.mxt.runtime.resulting.failures.FlightFailure;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.CooldownSource;
import com.fenvonex.saturn.data.ability.Togglable;
import com.fenvonex.saturn.data.ability.ToggleContext;
import com.fenvonex.saturn.data.storage.DataStorageCollector;
import com.fenvonex.saturn.data.storage.builtin.CooldownDataStorage;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.OptionalBoolean;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;

import org.jspecify.annotations.NonNull;

/** Flight control: a toggle that mounts and dismounts flight for the holder. It counts as active only while this ability is the archetype stored in the holder's {@link FlightAttachment}. */
public record FlightControlAbilityType(Hand hand, NumberProvider speedMultiplier, NumberProvider cooldown) implements AbilityType, Togglable, CooldownSource {
    /**
     * Every field is optional: hand defaults to EITHER, speed multiplier to 1 and cooldown to 0.
     */
    public static final MapCodec<FlightControlAbilityType> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Hand.CODEC.optionalFieldOf("hand", Hand.EITHER).forGetter(FlightControlAbilityType::hand),
            NumberProvider.CODEC.optionalFieldOf("speed_multiplier", new Constant(1)).forGetter(FlightControlAbilityType::speedMultiplier),
            NumberProvider.CODEC.optionalFieldOf("cooldown", new Constant(0)).forGetter(FlightControlAbilityType::cooldown)
    ).apply(i, FlightControlAbilityType::new));

    @Override
    public MapCodec<FlightControlAbilityType> codec() {
        return CODEC;
    }

    public enum Hand implements StringRepresentable {
        MAIN, OFF, EITHER;
        /**
         * Decodes from the lower-case names main, off and either, which getSerializedName
         * produces.
         */
        public static final Codec<Hand> CODEC = StringRepresentable.fromEnum(Hand::values);

        @Override
        public @NonNull String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }

    @Override
    public void createComponents(Ability ability, DataStorageCollector collector) {
        AbilityType.super.createComponents(ability, collector);
        // Cooldown storage is added on top of the default components.
        collector.add(CooldownDataStorage.INSTANCE);
    }

    @Override
    public OptionalBoolean state(ToggleContext context) {
        FlightAttachment data = context.holder().getExistingData(MxtAttachments.FLIGHT).orElse(null);
        // A holder with no flight attachment yet, or with an inactive one, reads as off rather
        // than as unknown.
        if (data == null || !data.active()) return OptionalBoolean.of(false);
        // Active only if this specific ability is the one mounted.
        return OptionalBoolean.of(data.archetype().filter(context.ability()::equals).isPresent());
    }

    @Override
    public boolean gated(ToggleContext context) {
        // Gated whenever this ability is not the one mounted, and an empty state also counts as
        // not mounted.
        return !this.state(context).orElse(false);
    }

    @Override
    public Optional<Failure> canActivate(ToggleContext context) {
        if (this.state(context).orElse(false)) return Optional.empty(); // Activating while mounted dismounts.
        // A null from canMount means mounting is allowed and becomes an empty Optional.
        return Optional.ofNullable(FlightService.canMount(context.holder(), context.ability(), context.formula()));
    }

    @Override
    public Result<Void> activate(ToggleContext context) {
        if (this.state(context).orElse(false)) {
            // Dismounts with the STOPPED reason and reports success without looking at any outcome
            // of the dismount.
            FlightService.dismount(context.holder(), FlightFailure.STOPPED);
            return Result.success();
        }
        Result<FlightService.State> mounted = FlightService.mount(context.holder(), context.ability(), context.formula());
        // Any result other than a SuccessResult is passed on as a failure carrying the mount's own
        // failure, and orElseThrow throws if that result carries none.
        if (mounted instanceof Result.SuccessResult) return Result.success();
        return Result.failure(mounted.getFailure().orElseThrow());
    }
}
