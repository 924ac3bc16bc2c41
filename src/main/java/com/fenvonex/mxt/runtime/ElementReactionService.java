/*
 * Lets a strike's elements react with the elements already attached to its target, then attaches
 * what is left. Each claim's amount is scaled by the multiplier and walked through the cached
 * reaction order. A matching reaction uses up as much of the strike's element and the attached
 * element as the smaller of the two holds, and runs its action. All reads and writes go through
 * the one ElementAttachment fetched at the start, so an element used up by an earlier claim is
 * already gone for later claims of the same strike.
 */
package com.fenvonex.mxt.runtime;

import com.fenvonex.mxt.attachment.ElementAttachment;
import com.fenvonex.mxt.config.MxtServerConfig;
import com.fenvonex.mxt.data.cultivation.ElementReaction;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.cache.DamageElementsCache;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

/**
 * Attaches a strike's elements to its target. An element meeting one already attached reacts: the
 * first reaction in priority order between the two uses up as much of both as the smaller holds and
 * runs its action on the target; what is left of the strike's element stays attached.
 */
public final class ElementReactionService {
    private ElementReactionService() {
    }

    /**
     * A claim can react several times in one call, once for each matching reaction in order, as
     * long as some of its amount remains.
     */
    public static void applyFromStrike(LivingEntity target, List<DamageElementsCache.Claim> attachment, FormulaContext context, double multiplier) {
        // Negated so NaN attaches nothing too.
        if (!(multiplier > 0)) return;
        ElementAttachment attached = target.getData(MxtAttachments.ELEMENTS);
        long now = target.level().getGameTime();
        for (DamageElementsCache.Claim claim : attachment) {
            // For example, a claim of 4 at multiplier 0.5 gives 2; with 3 of the reacting element
            // present, 2 is used on each side, amount drops to 0, and the next pass of the loop
            // breaks, so nothing is attached.
            double amount = claim.attachment() * multiplier;
            for (Holder<ElementReaction> holder : RegistryCaches.ELEMENT_REACTION_ORDER.get()) {
                if (!(amount > 0)) break;
                ElementReaction reaction = holder.value();
                double present = attached.amount(reaction.attached(), now);
                // Skips reactions whose applied element is not this claim's element, and those
                // whose attached element has no amount at the current game time.
                if (!reaction.applied().equals(claim.element()) || present <= 0) continue;
                double used = Math.min(amount, present);
                attached.consume(reaction.attached(), used);
                amount -= used;
                // The action runs once per reaction triggered, on the target, with the strike's
                // own formula context.
                reaction.action().execute(new EntityActionContext(target, context));
            }
            // The remainder expires a configured number of game ticks after now.
            if (amount > 0)
                attached.attach(claim.element(), amount, now, now + MxtServerConfig.INSTANCE.combat.elementAttachmentTicks.getValue());
        }
    }
}
