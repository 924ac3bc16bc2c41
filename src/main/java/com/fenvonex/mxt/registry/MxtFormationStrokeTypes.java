/*
 * Registers the two formation stroke codecs, for the nested Circle and Polyline types of
 * FormationStroke, in the mod's formation stroke type registry under mxt:circle and mxt:polyline.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.formation.FormationStroke;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtFormationStrokeTypes {
    public static final DeferredRegister<MapCodec<? extends FormationStroke>> REGISTRY = DeferredRegister.create(MxtRegistries.FORMATION_STROKE_TYPE, "mxt");

    /**
     * These suppliers read the nested CODEC fields lazily, only when REGISTRY is processed.
     */
    public static final DeferredHolder<MapCodec<? extends FormationStroke>, MapCodec<FormationStroke.Circle>> CIRCLE = REGISTRY.register("circle", () -> FormationStroke.Circle.CODEC);
    public static final DeferredHolder<MapCodec<? extends FormationStroke>, MapCodec<FormationStroke.Polyline>> POLYLINE = REGISTRY.register("polyline", () -> FormationStroke.Polyline.CODEC);

    private MxtFormationStrokeTypes() {
    }
}
