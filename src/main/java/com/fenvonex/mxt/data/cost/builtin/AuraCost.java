/*
 * Cost that charges one aura. It evaluates the amount provider against the cost context's formula
 * context, then hands the aura and amount to the source chosen by AuraCostContexts.source, which
 * builds the transaction.
 */
package com.fenvonex.mxt.data.cost.builtin;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cost.context.AuraCostContexts;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;

/**
 * The cost mxt:aura: an amount of one aura, taken from wherever the context's aura source says
 * (the payer's own resource unless the context names a pool or a bank).
 */
public record AuraCost(Holder<Aura> aura, NumberProvider amount) implements Cost {
    /**
     * Both aura and amount are required. The amount can be any number provider, so it may depend
     * on the context's formula values.
     */
    public static final MapCodec<AuraCost> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Aura.CODEC.fieldOf("aura").forGetter(AuraCost::aura),
            NumberProvider.CODEC.fieldOf("amount").forGetter(AuraCost::amount)
    ).apply(i, AuraCost::new));

    /** The amount is worked out here; an invalid one is refused when the transaction runs. */
    @Override
    public Result<Transaction> prepare(CostContext context) {
        // The amount is evaluated once, here at preparation. The returned Result is whatever the
        // chosen source's prepare produces.
        return AuraCostContexts.source(context).prepare(context, this.aura, this.amount.evaluate(context.formula()));
    }

    @Override
    public MapCodec<AuraCost> codec() {
        return CODEC;
    }
}
