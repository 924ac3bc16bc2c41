// Stand-in for Minecraft's SimpleCriterionTrigger: fires the listening criteria of a player whose instance matches.
package net.minecraft.advancements.criterion;

import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    /**
     * Empty here, so nothing is granted, while the game awards the matching criteria.
     */
    protected void trigger(ServerPlayer player, Predicate<T> test) {
    }

    public interface SimpleInstance {
    }
}
