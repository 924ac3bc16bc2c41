package com.fenvonex.mxt.data.item;

import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemUseAnimation;

/**
 * One technique's book reading profile — the number of ticks a consumer holds the item out
 * before the encoded technique is learned, and the pose / sound presented while waiting.
 *
 * <p>Read from the {@link Technique} itself; unbound techniques fall back to {@link #DEFAULTS},
 * which uses the {@link HoldBinding} defaults.</p>
 */
public record TechniqueReading(NumberProvider learnTime, ItemUseAnimation holdAnimation,
                               Holder<SoundEvent> holdSound) {
    /**
     * The reading profile used for an unbound technique — reads instantaneously and uses the
     * hold binding's default animation and sound.
     */
    public static final TechniqueReading DEFAULTS = new TechniqueReading(
            new Constant(0), HoldBinding.DEFAULT_HOLD_ANIMATION, HoldBinding.DEFAULT_HOLD_SOUND);

    /**
     * Returns the reading profile of {@code technique}, or {@link #DEFAULTS} when the holder is
     * not bound.
     *
     * @param technique the technique whose reading profile is requested
     * @return the technique's profile, or {@link #DEFAULTS} when the holder is unbound
     */
    public static TechniqueReading of(Holder<Technique> technique) {
        // Calling value() on an unbound holder is not possible, so an unbound technique gets the
        // defaults rather than a profile built from it.
        if (!technique.isBound()) return DEFAULTS;
        Technique value = technique.value();
        return new TechniqueReading(value.learnTime(), value.holdAnimation(), value.holdSound());
    }

    /**
     * Whole ticks the consumer must hold the item out before the technique is learned, evaluated
     * against {@code context}; {@code 0} makes the encoded use learn instantaneously.
     *
     * @param context the context the learn time is evaluated in
     * @return the whole number of ticks to hold
     */
    public int holdTicks(FormulaContext context) {
        double ticks = this.learnTime.evaluate(context);
        // Anything not finite by assertFinite, or under one tick, means an instant read: 0.9 gives
        // 0, and negative values never reach the cast.
        if (!this.learnTime.assertFinite(ticks) || ticks < 1) return 0;
        // Fractions round down and huge values are capped, so 2.9 gives 2 and 1e12 gives
        // Integer.MAX_VALUE.
        return (int) Math.min(Math.floor(ticks), Integer.MAX_VALUE);
    }

    /**
     * Returns whether the consumer must hold the item out at all before the technique is
     * learned — i.e. the learn time evaluates to a positive number of ticks.
     *
     * @param context the context the learn time is evaluated in
     * @return {@code true} when {@link #holdTicks} is positive
     */
    public boolean requiresHold(FormulaContext context) {
        // Uses the same rounding as holdTicks, so a learn time of 0.5 needs no hold.
        return this.holdTicks(context) > 0;
    }
}
