/*
 * Wraps a failure with a chat component while reporting the wrapped failure's name, source and
 * resource as its own. The static reason helper unwraps nested MessageFailure and LocatedFailure
 * layers in any order until it reaches another kind of failure; for example, a MessageFailure
 * around a LocatedFailure around X yields X.
 */
package com.fenvonex.mxt.runtime.resulting;

import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.FailureSource;
import com.fenvonex.saturn.runtime.resulting.LocatedFailure;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Mixture-local overlay that attaches a player-facing status message while
 * delegating classification to its wrapped reason.
 */
public record MessageFailure(Failure reason, Component message) implements Failure {
    public static Failure reason(Failure failure) {
        Failure current = failure;
        while (true) {
            if (current instanceof MessageFailure messageFailure) {
                current = messageFailure.reason();
                continue;
            }
            if (!(current instanceof LocatedFailure located)) return current;
            current = located.reason();
        }
    }

    @Override
    public String name() {
        return this.reason.name();
    }

    @Override
    public FailureSource source() {
        return this.reason.source();
    }

    @Override
    public Optional<Identifier> resource() {
        return this.reason.resource();
    }

    /**
     * The identifier argument is not read; the stored message is returned for any value.
     */
    public Component message(Identifier resource) {
        return this.message;
    }
}
