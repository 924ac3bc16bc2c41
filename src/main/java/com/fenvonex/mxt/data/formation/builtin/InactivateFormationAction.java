/*
 * Runs the formation's block action, or its entity action when the context is per entity, each
 * time inactivate is called. The choice between the two is made by PhaseAction.run, so this record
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

public record InactivateFormationAction(BlockAction blockAction,
                                        EntityAction entityAction) implements FormationActionType, PhaseAction {
    /**
     * Both actions are read with the optionalCodec helpers under the keys block_action and
     * entity_action.
     */
    public static final MapCodec<InactivateFormationAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockAction.optionalCodec("block_action").forGetter(InactivateFormationAction::blockAction),
            EntityAction.optionalCodec("entity_action").forGetter(InactivateFormationAction::entityAction)
    ).apply(i, InactivateFormationAction::new));

    @Override
    public MapCodec<InactivateFormationAction> codec() {
        return CODEC;
    }

    @Override
    public void inactivate(FormationActionContext context) {
        // PhaseAction.run calls the entity action only when context.perEntity() is true, so block
        // contexts and per-entity contexts share this call.
        this.run(context);
    }
}
