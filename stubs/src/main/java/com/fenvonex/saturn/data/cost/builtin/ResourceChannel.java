// Stand-in for the framework's ResourceChannel: a cost taken from the payer's resource holder.
package com.fenvonex.saturn.data.cost.builtin;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.cost.CostTarget;
import com.fenvonex.saturn.data.cost.CostTransaction;
import com.fenvonex.saturn.data.cost.Debit;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.CostFailure;
import com.fenvonex.saturn.util.HolderHelper;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.Nullable;

/**
 * Builds transactions that take an amount of a resource from the payer's holder. A payment is
 * refused without a payer, for a negative or non-finite amount, or when the remainder would drop
 * below the resource's resolved minimum (0 if unresolved); simulating checks without storing.
 */
public final class ResourceChannel {
    private ResourceChannel() {
    }

    public static CostTransaction transaction(CostContext context, Holder<Resource> resource, double amount) {
        return new Transaction(context, new Target(context.payer(), resource), amount);
    }

    public record Target(@Nullable LivingEntity store, Holder<Resource> resource) implements CostTarget {
        @Override
        public String label() {
            return HolderHelper.id(this.resource).toString();
        }
    }

    private static final class Transaction extends CostTransaction {
        private final CostContext context;

        private Transaction(CostContext context, Target target, double amount) {
            super(target, amount);
            this.context = context;
        }

        /** Refused when there is no payer, the amount is not a finite non-negative number, or it would go below the minimum. */
        @Override
        protected Result<List<Debit>> perform(boolean simulate) {
            Target target = (Target) target();
            if (target.store() == null) return refused(CostFailure.NO_CHANNEL);
            if (!Double.isFinite(amount()) || amount() < 0) return refused(CostFailure.INVALID_AMOUNT);
            ResourceHolderAttachment holder = target.store().getData(SaturnAttachments.RESOURCE_HOLDER);
            double minimum = ResourceService.resolveBounds(target.resource().value(), ResourceService.formulaContext(target.store(), target.resource(), this.context.formula()))
                    .map(ResourceService.Bounds::min).orElse(0.0);
            double left = holder.get(target.resource()) - amount();
            if (left < minimum) return refused(CostFailure.INSUFFICIENT);
            if (!simulate) holder.set(target.resource(), left);
            return took(amount() == 0 ? List.of() : List.of(Debit.of(target, amount())));
        }

        @Override
        protected CostTransaction replacing(double amount) {
            return new Transaction(this.context, (Target) target(), amount);
        }
    }
}
