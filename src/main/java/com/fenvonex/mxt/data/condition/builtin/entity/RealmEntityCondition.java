/*
 * Data-driven entity condition that compares the entity's current realm stage, within the aura of
 * the configured realm, against that realm along the registry's realm chain. It can also require a
 * minimum minor stage recorded for the configured realm. Realm stage comes from the cultivation
 * attachment, and minor stages come from a separate attachment that is read only when needed.
 */
package com.fenvonex.mxt.data.condition.builtin.entity;

import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cultivation.RealmStage;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.codec.OptionalCodecs;
import com.fenvonex.saturn.util.math.CompareOperation;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.OptionalInt;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

public record RealmEntityCondition(Holder<RealmStage> realm, CompareOperation comparison,
                                   OptionalInt minMinorStage) implements EntityCondition {
    /**
     * Only realm is required: comparison defaults to EQUAL, and min_minor_stage may be absent,
     * which leaves an empty OptionalInt and skips the minor-stage check.
     */
    public static final MapCodec<RealmEntityCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            RealmStage.CODEC.fieldOf("realm").forGetter(RealmEntityCondition::realm),
            CompareOperation.CODEC.optionalFieldOf("comparison", CompareOperation.EQUAL).forGetter(RealmEntityCondition::comparison),
            OptionalCodecs.intCodec("min_minor_stage").forGetter(RealmEntityCondition::minMinorStage)
    ).apply(i, RealmEntityCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        Entity entity = ctx.entity();
        CultivationAttachment cultivation = entity.getData(MxtAttachments.CULTIVATION);
        Holder<Aura> aura = this.realm.value().aura();
        Holder<RealmStage> current = cultivation.realmStage(aura);
        // An entity with no stage in this aura is treated as sitting at the aura's first realm, so
        // a condition on that first realm can pass for uncultivated entities. An aura with no
        // realms leaves current null.
        if (current == null) current = aura.value().firstRealm().orElse(null);
        // A null current fails outright; otherwise REALM_CHAIN.compare places current and the
        // configured realm along the chain using the chosen operation.
        boolean inRealm = current != null && RegistryCaches.REALM_CHAIN.compare(this.comparison, current, this.realm);
        if (!inRealm || this.minMinorStage.isEmpty()) return inRealm;
        // getExistingData does not create the attachment, so an entity without minor-stage data
        // fails. The record read is for the configured realm, not the current one: with min 3 and
        // a record of 2 the result is false.
        return entity.getExistingData(MxtAttachments.MINOR_STAGES)
                .map(stages -> stages.minorStageRecord(this.realm) >= this.minMinorStage.getAsInt())
                .orElse(false);
    }

    @Override
    public @NonNull MapCodec<RealmEntityCondition> codec() {
        return CODEC;
    }
}
