/*
 * Runs the formation's block action, or its entity action when the context is per entity, each
 * time activate is called. The choice between the two is made by PhaseAction.run, so this record
 * only supplies the decoded pair.
 */
package com.fenvonex.mxt.data.formation.builtin;

import com.fenvonex.mxt.data.formation.FormationActionType;
import com.fenvonex.mxt.data.formation.PhaseAction;
import com.fenvonex.mxt.runtime.formation.FormationActionContext;
import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record ActivateFormationAction(BlockAction blockAction,
                                      EntityAction entityAction) implements FormationActionType, PhaseAction {
    /**
     * Both actions are read with the optionalCodec helpers under the keys block_action and
     * entity_action.
     */
    public static final MapCodec<ActivateFormationAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockAction.optionalCodec("block_action").forGetter(ActivateFormationAction::blockAction),
            EntityAction.optionalCodec("entity_action").forGetter(ActivateFormationAction::entityAction)
    ).apply(i, ActivateFormationAction::new));

    @Override
    public MapCodec<ActivateFormationAction> codec() {
        return CODEC;
    }

    @Override
    public void activate(FormationActionContext context) {
        // PhaseAction.run calls the entity action only when context.perEntity() is true, so block
        // contexts and per-entity contexts go through this one call.
        this.run(context);
    }
}
