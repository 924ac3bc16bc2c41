/*
 * Gives the index of an entity's current realm stage within its aura's cached realm chain.
 */
package com.fenvonex.mxt.runtime.cultivation;

import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cultivation.RealmStage;
import com.fenvonex.mxt.registry.cache.RegistryCaches;

import net.minecraft.core.Holder;

public final class CultivationRanks {
    private CultivationRanks() {
    }

    /** The place of the entity's stage in the aura's realm chain, from 0; -1 with no stage or chain. */
    public static int realmRank(CultivationAttachment cultivation, Holder<Aura> aura) {
        Holder<RealmStage> stage = cultivation.realmStage(aura);
        // -1 when the entity has no stage, the aura has no chain, or the stage is not in the
        // chain, since indexOf then reports -1.
        return stage == null ? -1 : RegistryCaches.REALM_CHAIN.getChainByAura(aura).map(chain -> chain.indexOf(stage)).orElse(-1);
    }
}
