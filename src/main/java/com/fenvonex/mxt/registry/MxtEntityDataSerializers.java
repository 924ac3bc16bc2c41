/*
 * Registers serializers for entity data values of the mod's own types. Synced entity data refers
 * to a serializer, so an entity class defining such a value needs the serializer already
 * registered.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.StormCloudOptions;
import com.fenvonex.mxt.runtime.world.SoulAppearance;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Synced entity values of the mod's own types; registered before any entity class that defines them loads. */
public final class MxtEntityDataSerializers {
    /**
     * Ids are mxt:soul_appearance and mxt:storm_cloud_options.
     */
    public static final DeferredRegister<EntityDataSerializer<?>> REGISTRY = DeferredRegister.create(NeoForgeRegistries.Keys.ENTITY_DATA_SERIALIZERS, "mxt");

    /**
     * ByteBufCodecs.optional writes a presence flag before the value, so an entity with no
     * appearance syncs as an empty Optional.
     */
    public static final DeferredHolder<EntityDataSerializer<?>, EntityDataSerializer<Optional<SoulAppearance>>> SOUL_APPEARANCE = REGISTRY.register("soul_appearance",
            () -> EntityDataSerializer.forValueType(ByteBufCodecs.optional(SoulAppearance.STREAM_CODEC)));
    /**
     * forValueType wraps the stream codec; StormCloudOptions values are sent whole each time they
     * change.
     */
    public static final DeferredHolder<EntityDataSerializer<?>, EntityDataSerializer<StormCloudOptions>> STORM_CLOUD_OPTIONS = REGISTRY.register("storm_cloud_options",
            () -> EntityDataSerializer.forValueType(StormCloudOptions.STREAM_CODEC));

    /**
     * Static registrations only.
     */
    private MxtEntityDataSerializers() {
    }
}
