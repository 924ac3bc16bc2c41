/*
 * On each interval call, grants every listed ability to the context's entity under a source id
 * built from the carrier's id. If the entity falls outside the target mode, the grants from that
 * source are released instead. A living entity has its trigger subscriptions rebuilt after each
 * grant that returns true.
 */
package com.fenvonex.mxt.data.formation.builtin;

import com.fenvonex.mxt.data.formation.FormationActionType;
import com.fenvonex.mxt.data.formation.FormationIntervals;
import com.fenvonex.mxt.runtime.MxtSources;
import com.fenvonex.mxt.runtime.formation.FormationActionContext;
import com.fenvonex.mxt.runtime.formation.FormationGrants;
import com.fenvonex.mxt.runtime.formation.FormationOwners;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.ability.AbilityEventBridge;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

/** Grants formation-sourced abilities to targeted entities each action interval, and releases them from entities no longer targeted. */
public record BuffFormationAction(List<Holder<Ability>> abilities, TargetMode target,
                                  int intervalTicks) implements FormationActionType {
    /**
     * interval_ticks is decoded by FormationIntervals.CODEC, so it must be 10 to 24000 and a
     * multiple of 10, and it defaults to 20.
     */
    public static final MapCodec<BuffFormationAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.listOf().optionalFieldOf("abilities", List.of()).forGetter(BuffFormationAction::abilities),
            TargetMode.CODEC.optionalFieldOf("target", TargetMode.ALL).forGetter(BuffFormationAction::target),
            FormationIntervals.CODEC.optionalFieldOf("interval_ticks", 20).forGetter(BuffFormationAction::intervalTicks)
    ).apply(i, BuffFormationAction::new));

    @Override
    public MapCodec<BuffFormationAction> codec() {
        return CODEC;
    }

    @Override
    public void interval(FormationActionContext context) {
        Entity entity = context.entity();
        // A context without an entity does nothing: nothing is granted and nothing is released.
        if (entity == null) return;
        // All grants and releases for one carrier use this one source, so a release removes only
        // what this formation granted.
        Identifier source = MxtSources.formation(context.carrier().id());
        // An entity that stops matching, for example one no longer identified as an ally, loses
        // this source's abilities on the next interval.
        if (!targets(this.target, entity, context.carrier().owners())) {
            FormationGrants.release(entity, source);
            return;
        }
        for (Holder<Ability> ability : this.abilities) {
            // Subscriptions are rebuilt only when grant returns true and the entity is a
            // LivingEntity. Other entities still get the grant.
            if (entity.getData(SaturnAttachments.ABILITY_HOLDER).grant(ability, source) && entity instanceof LivingEntity living)
                AbilityEventBridge.rebuildTriggerSubscriptions(living);
        }
    }

    private static boolean targets(TargetMode target, Entity entity, FormationOwners owners) {
        return switch (target) {
            case ALL -> true;
            // Only TriState.TRUE counts as an ally, so both FALSE and DEFAULT leave the entity
            // untargeted.
            case ALLIES -> owners.identify(entity.level(), entity) == TriState.TRUE;
            case OWNER -> owners.contains(entity);
        };
    }

    /**
     * The serialized names are the lowercased constants: all, allies and owner.
     */
    public enum TargetMode implements StringRepresentable {
        ALL, ALLIES, OWNER;
        public static final Codec<TargetMode> CODEC = StringRepresentable.fromEnum(TargetMode::values);

        @Override
        public @NonNull String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
