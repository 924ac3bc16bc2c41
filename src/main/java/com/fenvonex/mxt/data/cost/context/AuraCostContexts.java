package com.fenvonex.mxt.data.cost.context;

import com.fenvonex.mxt.api.AuraCostSource;
import com.fenvonex.mxt.api.AuraHandler;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/// Stores the [AuraCostSource] of a [CostContext] under [#KEY]. Without it,
/// aura costs settle from the payer's account.
public final class AuraCostContexts {
    /**
     * Whatever is stored under this key must be an AuraCostSource, or the cast in `source` fails.
     */
    public static final String KEY = "mxt:aura_source";

    private AuraCostContexts() {
    }

    /// Decorates a context with the source every aura cost on a cost list
    /// debits from.
    public static CostContext withAuraSource(CostContext context, AuraCostSource source) {
        return context.with(KEY, source);
    }

    /// A context whose aura costs settle from the world aura pool at `pos`.
    public static CostContext pool(@Nullable LivingEntity payer, Level level, BlockPos pos, FormulaContext formula, String origin) {
        // The pool is debited, not the payer, so the payer may be null.
        return withAuraSource(CostContext.of(payer, formula, origin), AuraCostSources.pool(level, pos));
    }

    /// A context whose aura costs settle from the given bank.
    public static CostContext bank(AuraHandler bank, @Nullable LivingEntity payer, FormulaContext formula, String origin) {
        return withAuraSource(CostContext.of(payer, formula, origin), AuraCostSources.handler(bank));
    }

    /// The source configured on a context, defaulting to the shared account.
    public static AuraCostSource source(CostContext context) {
        // Without the key, aura costs fall back to ACCOUNT, the payer's own resource channel.
        return context.get(KEY)
                .map(AuraCostSource.class::cast)
                .orElse(AuraCostSources.ACCOUNT);
    }
}
