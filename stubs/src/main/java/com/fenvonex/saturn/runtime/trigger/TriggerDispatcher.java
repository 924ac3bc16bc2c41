// Stand-in for the framework's TriggerDispatcher: the live trigger subscriptions, and the dispatch of signals to them and to the
// datapack's trigger rules.
package com.fenvonex.saturn.runtime.trigger;

import com.fenvonex.saturn.data.trigger.TriggerRule;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.registry.SaturnProfilerSources;
import com.fenvonex.saturn.registry.cache.RegistryCaches;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;

public final class TriggerDispatcher {
    private static final List<TriggerSubscription> SUBSCRIPTIONS = new ArrayList<>();

    private TriggerDispatcher() {
    }

    /** Adds the subscription, replacing one with the same owner, module and identity. */
    public static synchronized void register(TriggerSubscription subscription) {
        SUBSCRIPTIONS.removeIf(other -> other.owner().equals(subscription.owner()) && other.module().equals(subscription.module()) && other.identity().equals(subscription.identity()));
        SUBSCRIPTIONS.add(subscription);
    }

    public static synchronized void clearModule(UUID owner, String module) {
        SUBSCRIPTIONS.removeIf(subscription -> subscription.owner().equals(owner) && subscription.module().equals(module));
    }

    public static synchronized void clearOwner(UUID owner) {
        SUBSCRIPTIONS.removeIf(subscription -> subscription.owner().equals(owner));
    }

    public static synchronized void clearAll() {
        SUBSCRIPTIONS.clear();
    }

    public static synchronized List<TriggerSubscription> subscriptions() {
        return List.copyOf(SUBSCRIPTIONS);
    }

    /** Runs every subscription whose trigger listens to the signal's type, matches it and whose filter passes, then every such rule; returns how many ran. */
    public static int fire(Signal signal) {
        int fired = 0;
        try (ProfilerScope ignored = ServerProfiling.scope(SaturnProfilerSources.TRIGGER)) {
            for (TriggerSubscription subscription : subscriptions()) {
                if (!subscription.trigger().signalType().equals(signal.type()) || !subscription.trigger().matches(signal)) continue;
                synchronized (TriggerDispatcher.class) {
                    if (!SUBSCRIPTIONS.contains(subscription)) continue;
                }
                if (!subscription.filter().test(signal)) continue;
                if (subscription.once()) synchronized (TriggerDispatcher.class) {
                    SUBSCRIPTIONS.remove(subscription);
                }
                subscription.action().accept(signal);
                fired++;
            }
            // The datapack's rules: each whose trigger matches runs its action on the actor.
            for (Holder<TriggerRule> rule : RegistryCaches.TRIGGER_RULES_BY_SIGNAL.get(signal.type())) {
                if (!rule.value().trigger().matches(signal)) continue;
                rule.value().action().execute(signal.context().actor(), signal.context().formula());
                fired++;
            }
        }
        return fired;
    }
}
