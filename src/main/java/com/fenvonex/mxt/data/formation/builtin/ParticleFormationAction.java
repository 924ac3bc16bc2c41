/*
 * On each interval call that is not per entity, draws the shape with particles around the
 * controller through FormationShapeDisplay, sized by the context's radius. The particle options
 * carry a FormationDrawIn sampled from the carrier's activation time, so the figure draws in over
 * durationTicks and its hold scales with intervalTicks. displayDistance is passed along unchanged.
 */
package com.fenvonex.mxt.data.formation.builtin;

import com.fenvonex.mxt.data.formation.FormationActionType;
import com.fenvonex.mxt.data.formation.FormationDrawIn;
import com.fenvonex.mxt.data.formation.FormationIntervals;
import com.fenvonex.mxt.data.formation.FormationShape;
import com.fenvonex.mxt.particle.FormationParticleOptions;
import com.fenvonex.mxt.runtime.formation.FormationActionContext;
import com.fenvonex.mxt.runtime.formation.FormationShapeDisplay;
import com.fenvonex.saturn.util.codec.OptionalCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.OptionalDouble;

import net.minecraft.core.Holder;

/** Draws a formation shape with particles around the controller each action interval. */
public record ParticleFormationAction(Holder<FormationShape> shape, int durationTicks, int intervalTicks,
                                      OptionalDouble displayDistance) implements FormationActionType {
    /**
     * This is the upper bound the codec accepts for display_distance; the lower bound is 1.
     */
    public static final double MAX_DISPLAY_DISTANCE = 4096.0;

    /**
     * duration_ticks defaults to 0, and FormationDrawIn.at then returns a fully drawn figure with
     * no draw-in left. interval_ticks defaults to 10.
     */
    public static final MapCodec<ParticleFormationAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            FormationShape.CODEC.fieldOf("shape").forGetter(ParticleFormationAction::shape),
            Codec.intRange(0, FormationIntervals.MAX_TICKS).optionalFieldOf("duration_ticks", 0).forGetter(ParticleFormationAction::durationTicks),
            FormationIntervals.CODEC.optionalFieldOf("interval_ticks", 10).forGetter(ParticleFormationAction::intervalTicks),
            OptionalCodecs.doubleCodec(1.0, MAX_DISPLAY_DISTANCE, "display_distance").forGetter(ParticleFormationAction::displayDistance)
    ).apply(i, ParticleFormationAction::new));

    @Override
    public MapCodec<ParticleFormationAction> codec() {
        return CODEC;
    }

    @Override
    public void interval(FormationActionContext context) {
        // Per-entity calls are skipped, so the shape is drawn from the block context only.
        if (context.perEntity()) return;
        FormationShapeDisplay.draw(context.level(), context.controller(),
                new FormationParticleOptions(shape, context.radius(), this.drawIn(context)), displayDistance);
    }

    /** Draw-in progress is counted from the carrier's activation time. */
    private FormationDrawIn drawIn(FormationActionContext context) {
        // Example: activated at tick 100, game time 130, duration 60 and interval 10 give drawn
        // 0.5 with 30 ticks left. The hold is clamp(2×10, 30, 200) = 30.
        return FormationDrawIn.at(context.carrier().activatedAt(), context.level().getGameTime(),
                this.durationTicks, this.intervalTicks);
    }
}
