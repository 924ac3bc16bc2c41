/*
 * Holds the saved state of one running formation, with the map codec used for world storage.
 */
package com.fenvonex.mxt.runtime.formation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

/**
 * An active formation at one controller, as the world keeps it: its definition's id, the radius it
 * was raised with, its owners and the game time it was raised at.
 */
public record FormationInstance(Identifier formation, double radius, FormationOwners owners, long activatedAt) {
    /**
     * All four fields are required; the radius is copied from the definition when
     * FormationService.activate raises it, so later changes to the definition do not resize a
     * running formation.
     */
    public static final MapCodec<FormationInstance> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("formation").forGetter(FormationInstance::formation),
            Codec.DOUBLE.fieldOf("radius").forGetter(FormationInstance::radius),
            FormationOwners.CODEC.fieldOf("owners").forGetter(FormationInstance::owners),
            Codec.LONG.fieldOf("activated_at").forGetter(FormationInstance::activatedAt)
    ).apply(i, FormationInstance::new));
}
