/*
 * Scales elemental damage and element attachment by the target's own elements, using the
 * configured element resistance clamped to 0..1. bypasses lets damage types tagged as ignoring
 * resistance skip the reduction.
 */
package com.fenvonex.mxt.runtime.damage;

import com.fenvonex.mxt.config.MxtServerConfig;
import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.runtime.cultivation.Elements;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** The target's resistance to a strike's elements: each element of the strike that the target has of its own weakens it. */
public final class DamageCalculationService {
    private DamageCalculationService() {
    }

    /** Damage that ignores resistance in the game (the void, /kill) ignores it here too. */
    public static boolean bypasses(DamageSource source) {
        return source.is(DamageTypeTags.BYPASSES_RESISTANCE);
    }

    /**
     * Each listed element the target shares multiplies the amount by 1 - resistance; e.g.
     * resistance 0.25 and two shared elements turn 10 into 10 * 0.75 * 0.75 = 5.625, while
     * unshared elements leave it alone.
     */
    public static double incoming(LivingEntity target, List<Holder<Element>> elements, float amount) {
        Collection<Holder<Element>> own = Elements.of(target);
        double kept = 1 - resistance();
        double reduced = amount;
        // Every claim counts, so a strike claimed twice by the target's element is weakened twice.
        for (Holder<Element> element : elements)
            if (own.contains(element)) reduced *= kept;
        return reduced;
    }

    /** An entity with elements of its own holds foreign ones less firmly. */
    public static double attachmentMultiplier(LivingEntity target) {
        // Any element of its own, whether or not it relates to the incoming one, applies the full
        // reduction once.
        return Elements.of(target).isEmpty() ? 1 : 1 - resistance();
    }

    /**
     * Clamped so a config value outside 0..1 can neither raise damage nor make it negative.
     */
    private static double resistance() {
        return Math.clamp(MxtServerConfig.INSTANCE.combat.elementResistance.getValue(), 0.0, 1.0);
    }
}
