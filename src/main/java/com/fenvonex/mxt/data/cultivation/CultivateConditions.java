/*
 * Pairs an entity condition with an optional list of triggers for a breakthrough, read through
 * CODEC with both fields optional.
 */
package com.fenvonex.mxt.data.cultivation;

import com.fenvonex.saturn.data.condition.ConstantCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.entity.Entity;

/**
 * What a breakthrough needs besides progress: a condition on the cultivator and, optionally,
 * triggers; with triggers the breakthrough waits for one of them to fire.
 */
public record CultivateConditions(EntityCondition condition, List<Trigger> triggers) {
    /**
     * Default that needs nothing beyond progress: ConstantCondition.TRUE and no triggers.
     */
    public static final CultivateConditions NONE = new CultivateConditions(ConstantCondition.TRUE, List.of());
    public static final Codec<CultivateConditions> CODEC = RecordCodecBuilder.create(i -> i.group(
            EntityCondition.optionalCodec("condition").forGetter(CultivateConditions::condition),
            Trigger.CODEC.listOf().optionalFieldOf("triggers", List.of()).forGetter(CultivateConditions::triggers)
    ).apply(i, CultivateConditions::new));

    /**
     * Evaluates only the condition with the given formula context; waiting for a trigger is not
     * part of this test.
     */
    public boolean test(Entity entity, FormulaContext context) {
        return this.condition.test(entity, context);
    }
}
