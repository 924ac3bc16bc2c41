// Stand-in for the framework's TriggerSubscription: who listens (owner, module, identity) for which trigger, the filter a signal
// must pass and what runs then; a one-shot subscription ends after it runs.
package com.fenvonex.saturn.runtime.trigger;

import com.fenvonex.saturn.data.trigger.Trigger;

import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

public record TriggerSubscription(UUID owner, String module, String identity, Trigger trigger, Predicate<Signal> filter,
                                  Consumer<Signal> action, boolean once) {
}
