// Stand-in for Minecraft's CriterionTrigger: a registered kind of advancement criterion, decoded by its codec.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;


public interface CriterionTrigger<T> {
    Codec<T> codec();

}
