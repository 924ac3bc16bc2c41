/*
 * Handles incoming damage to living entities on the server only, inside a combat profiling scope.
 * It reads the strike's elements from the damage source, passes them with the amount to the damage
 * calculation, writes any changed amount back to the event, and then applies the strike's element
 * attachment if it has one.
 */
package com.fenvonex.mxt.runtime.damage;

import com.fenvonex.mxt.runtime.ElementReactionService;
import com.fenvonex.mxt.runtime.MxtProfilerSources;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * NeoForge damage bridge. It hands positive incoming damage to
 * {@link DamageCalculationService} for defense and resistance, writes back the
 * reduced amount and applies the strike's element attachment.
 */
@EventBusSubscriber
public final class DamageEventBridge {
    private DamageEventBridge() {
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        try (var ignored = ServerProfiling.scope(MxtProfilerSources.COMBAT)) {
        if (event.isCanceled()) return;
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide()) return;

        float incoming = event.getAmount();
        // Written as a negated comparison so that NaN is skipped along with zero and negative
        // amounts.
        if (!(incoming > 0.0f)) return;

        var source = event.getSource();
        if (DamageCalculationService.bypasses(source)) return;

        DamageElements.Strike strike = DamageElements.reading(source, target.registryAccess());
        double reduced = DamageCalculationService.incoming(target, strike.elements(), incoming);
        // The event is only written when the calculation changed the amount.
        if (reduced != incoming) {
            event.setAmount((float) reduced);
        }
        // The attachment is applied whatever the reduced amount turned out to be.
        if (strike.attaches()) {
            ElementReactionService.applyFromStrike(target, strike.attachment(), FormulaContext.of(target),
                    DamageCalculationService.attachmentMultiplier(target));
        }
        }
    }
}
