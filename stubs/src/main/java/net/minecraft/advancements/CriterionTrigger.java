// Stand-in for Minecraft's CriterionTrigger: a registered kind of advancement criterion, decoded by its codec.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import net.minecraft.server.level.ServerPlayer;

public interface CriterionTrigger<T> {
    Codec<T> codec();

    /** The stand-in has no advancement tracker, so listeners are kept per player rather than per PlayerAdvancements. */
    void addPlayerListener(ServerPlayer player, Listener<T> listener);

    /** A criterion waiting for this trigger; {@code onMet} runs when a firing matches it. */
    record Listener<T>(T trigger, Runnable onMet) {
    }
}
