// Stand-in for the framework's Togglable: an ability type switched on and off by activating it.
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.OptionalBoolean;

import java.util.Optional;

public interface Togglable {
    /** Whether it is on; unknown by default. */
    default OptionalBoolean state(ToggleContext context) {
        return OptionalBoolean.EMPTY;
    }

    /** Whether activating it is subject to its costs and cooldown; always by default. */
    default boolean gated(ToggleContext context) {
        return true;
    }

    Optional<Failure> canActivate(ToggleContext context);

    Result<Void> activate(ToggleContext context);
}
