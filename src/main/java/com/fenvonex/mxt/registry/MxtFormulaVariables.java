/*
 * Registers four formula variables in Saturn's formula variable registry: element, realm,
 * secret_realm and pill_toxicity, all in the mxt namespace. Unlike the codec registers in this
 * package, the values stored here are variable instances rather than codecs.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.util.formula.ElementVariable;
import com.fenvonex.mxt.util.formula.PillToxicityVariable;
import com.fenvonex.mxt.util.formula.RealmVariable;
import com.fenvonex.mxt.util.formula.SecretRealmVariable;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.FormulaVariable;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtFormulaVariables {
    public static final DeferredRegister<FormulaVariable> REGISTRY = DeferredRegister.create(SaturnRegistries.FORMULA_VARIABLE, "mxt");

    /**
     * The constructor reference acts as the supplier, so each variable is built once, when the
     * registration event runs, and the holder then returns that registered instance.
     */
    public static final DeferredHolder<FormulaVariable, FormulaVariable> ELEMENT = REGISTRY.register("element", ElementVariable::new);
    public static final DeferredHolder<FormulaVariable, FormulaVariable> REALM = REGISTRY.register("realm", RealmVariable::new);
    public static final DeferredHolder<FormulaVariable, FormulaVariable> SECRET_REALM = REGISTRY.register("secret_realm", SecretRealmVariable::new);
    public static final DeferredHolder<FormulaVariable, FormulaVariable> PILL_TOXICITY = REGISTRY.register("pill_toxicity", PillToxicityVariable::new);
}
