/*
 * Builds two static registries that map ids to MapCodecs, one for formation action types and one
 * for formation stroke types. Data picks a codec through its "type" id. The registry objects exist
 * from class load, but they join the game's registries only when NewRegistryEvent hands them over.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.formation.FormationActionType;
import com.fenvonex.mxt.data.formation.FormationStroke;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegistryBuilder;

/** The mod's own static registries, each under the "mxt" namespace; data names their entries by id in a "type" field. */
@EventBusSubscriber
public final class MxtRegistries {
    public static final Registry<MapCodec<? extends FormationActionType>> FORMATION_ACTION_TYPE = create("formation_action_type");
    public static final Registry<MapCodec<? extends FormationStroke>> FORMATION_STROKE_TYPE = create("formation_stroke_type");

    private MxtRegistries() {
    }

    @SubscribeEvent
    public static void register(NewRegistryEvent event) {
        event.register(FORMATION_ACTION_TYPE);
        event.register(FORMATION_STROKE_TYPE);
    }

    private static <T> Registry<T> create(String path) {
        // The entry type T is inferred from the field being assigned, so each registry key is
        // typed to the codecs it will hold.
        return new RegistryBuilder<>(ResourceKey.<T>createRegistryKey(Identifier.fromNamespaceAndPath("mxt", path))).create();
    }
}
