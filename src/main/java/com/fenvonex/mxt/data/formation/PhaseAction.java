package com.fenvonex.mxt.data.formation;

import com.fenvonex.mxt.runtime.formation.FormationActionContext;
import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.action.EntityAction;

/** A formation action that runs a block action, or an entity action when the context is per entity. */
public interface PhaseAction {
    BlockAction blockAction();

    EntityAction entityAction();

    default void run(FormationActionContext actionContext) {
        // Exactly one of the two actions runs. The entity action gets the per-entity context;
        // otherwise the block action gets the block.
        if (actionContext.perEntity()) this.entityAction().execute(actionContext.entityContext());
        else this.blockAction().execute(actionContext.block());
    }
}
