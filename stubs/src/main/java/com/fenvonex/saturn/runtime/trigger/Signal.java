// Stand-in for the framework's trigger signal: something that happened to an actor, of a type triggers listen to.
package com.fenvonex.saturn.runtime.trigger;

import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public record Signal(Identifier type, SignalContext context) {
    public static Signal of(Identifier type, LivingEntity actor, FormulaContext formula) {
        return new Signal(type, new SignalContext(actor, formula));
    }

    public record SignalContext(LivingEntity actor, FormulaContext formula) {
    }
}
