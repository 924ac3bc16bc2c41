// Stand-in for Minecraft's SimpleCriterionTrigger: fires the listening criteria of a player whose instance matches.
package net.minecraft.advancements.criterion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<ServerPlayer, List<Listener<T>>> listeners = new WeakHashMap<>();

    @Override
    public void addPlayerListener(ServerPlayer player, Listener<T> listener) {
        this.listeners.computeIfAbsent(player, key -> new ArrayList<>()).add(listener);
    }

    protected void trigger(ServerPlayer player, Predicate<T> test) {
        for (Listener<T> listener : List.copyOf(this.listeners.getOrDefault(player, List.of())))
            if (listener.trigger().player().map(predicate -> predicate.matches(player)).orElse(true) && test.test(listener.trigger()))
                listener.onMet().run();
    }

    public interface SimpleInstance {
        Optional<ContextAwarePredicate> player();
    }
}
