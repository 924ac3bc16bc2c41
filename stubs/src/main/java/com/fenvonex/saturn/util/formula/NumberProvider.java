// Stand-in for the framework's NumberProvider: a number written as a constant (5) or a formula ("caster_resource_mana * 2").
package com.fenvonex.saturn.util.formula;

import com.fenvonex.saturn.util.formula.number.Constant;
import com.fenvonex.saturn.util.formula.number.Expression;
import com.mojang.datafixers.util.Either;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public interface NumberProvider {
    Codec<NumberProvider> CODEC = Codec.either(Codec.DOUBLE, Codec.STRING).comapFlatMap(
            either -> either.map(value -> DataResult.success(new Constant(value)), Expression::parse),
            provider -> provider instanceof Constant(double value) ? Either.left(value) : Either.right(provider.toString()));

    double evaluate(FormulaContext context);

    /** Whether a value it gave is finite; one that is not is logged. */
    default boolean assertFinite(double value) {
        if (Double.isFinite(value)) return true;
        LogUtils.getLogger().warn("Number provider {} gave {}", this, value);
        return false;
    }
}
