// Stand-in for the framework's CooldownSource: an ability type with a cooldown, in ticks.
package com.fenvonex.saturn.data.ability;


public interface CooldownSource {
}
