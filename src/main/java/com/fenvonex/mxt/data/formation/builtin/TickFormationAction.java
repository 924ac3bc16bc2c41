/*
 * Runs an optional block action and an optional entity action on each tick of a formation. The
 * tick hook hands the context straight to run, which comes from PhaseAction.
 */
package com.fenvonex.mxt.data.formation.builtin;

import com.fenvonex.mxt.data.formation.FormationActionType;
import com.fenvonex.mxt.data.formation.PhaseAction;
import com.fenvonex.mxt.runtime.formation.FormationActionContext;
import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record TickFormationAction(BlockAction blockAction, EntityAction entityAction) implements FormationActionType, PhaseAction {
    /**
     * Either key may be absent, because each field uses the optional codec of its action type.
     */
    public static final MapCodec<TickFormationAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockAction.optionalCodec("block_action").forGetter(TickFormationAction::blockAction),
            EntityAction.optionalCodec("entity_action").forGetter(TickFormationAction::entityAction)
    ).apply(i, TickFormationAction::new));

    @Override
    public MapCodec<TickFormationAction> codec() {
        return CODEC;
    }

    @Override
    public void tick(FormationActionContext context) {
        // No work happens here; run receives the same context that tick was given.
        this.run(context);
    }
}
