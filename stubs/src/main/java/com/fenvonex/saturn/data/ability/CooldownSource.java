// Stand-in for the framework's CooldownSource: an ability type with a cooldown, in ticks.
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.util.formula.NumberProvider;

public interface CooldownSource {
    NumberProvider cooldown();
}
