// Stand-in for the framework's TriggerRule: an entry of the saturn:trigger datapack registry: the action run on the signal's actor
// when the trigger fires.
package com.fenvonex.saturn.data.trigger;

import com.fenvonex.saturn.data.action.EntityAction;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record TriggerRule(Trigger trigger, EntityAction action) {
    public static final Codec<TriggerRule> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Trigger.CODEC.fieldOf("trigger").forGetter(TriggerRule::trigger),
            EntityAction.optionalCodec("action").forGetter(TriggerRule::action)
    ).apply(i, TriggerRule::new));
}
