// Stand-in for the framework's Failure: why something could not be done, with a translated message
// under "failure.<source namespace>.<source path>.<name>".
package com.fenvonex.saturn.runtime.resulting;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public interface Failure {
    String name();

    default FailureSource source() {
        return FailureSource.COMMON;
    }

    /** The resource the failure concerns, if any; its id is the message's argument. */
    default Optional<Identifier> resource() {
        return Optional.empty();
    }

    default String key() {
        return "failure." + source().id().getNamespace() + "." + source().id().getPath() + "." + name().toLowerCase(Locale.ROOT);
    }

    default Component message() {
        return message(resource().orElse(null));
    }

    default Component message(@Nullable Identifier resource) {
        return resource == null ? Component.translatable(key()) : Component.translatable(key(), resource.toString());
    }
}
