// Stand-in for the framework's LocatedFailure: a failure tied to the resource it happened at.
package com.fenvonex.saturn.runtime.resulting;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public record LocatedFailure(Failure reason, Identifier location) implements Failure {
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
        return Optional.of(this.location);
    }

    @Override
    public Component message(@Nullable Identifier resource) {
        return this.reason.message(resource);
    }
}
