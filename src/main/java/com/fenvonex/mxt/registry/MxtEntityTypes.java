/*
 * Registers the mod's entity types under mxt and, on the client only, their renderers. Each type
 * is built from its constructor, a miscellaneous mob category and a hitbox size, and is keyed by
 * the same id it is registered under. The nested client class keeps renderer references out of
 * server-side loading.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.entity.MeteorEntity;
import com.fenvonex.mxt.entity.SoulEntity;
import com.fenvonex.mxt.entity.StormCloudEntity;
import com.fenvonex.mxt.render.entity.MeteorRenderer;
import com.fenvonex.mxt.render.entity.SoulRenderer;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's entity types. */
public final class MxtEntityTypes {
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(Registries.ENTITY_TYPE, "mxt");

    /**
     * A 0.6 by 1.8 hitbox, the same size as a player's.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoulEntity>> SOUL = REGISTRY.register("soul",
            () -> EntityType.Builder.<SoulEntity>of(SoulEntity::new, MobCategory.MISC).sized(0.6F, 1.8F).build(key("soul")));
    /** Clients track a cloud as far as it is drawn. */
    public static final DeferredHolder<EntityType<?>, EntityType<StormCloudEntity>> STORM_CLOUD = REGISTRY.register("storm_cloud",
            () -> EntityType.Builder.<StormCloudEntity>of(StormCloudEntity::new, MobCategory.MISC).sized(1.0F, 1.0F)
                    .clientTrackingRange(StormCloudEntity.TRACKING_CHUNKS).build(key("storm_cloud")));
    /**
     * A one-block hitbox; the client uses MeteorRenderer.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MeteorEntity>> METEOR = REGISTRY.register("meteor",
            () -> EntityType.Builder.<MeteorEntity>of(MeteorEntity::new, MobCategory.MISC).sized(1.0F, 1.0F).build(key("meteor")));

    private MxtEntityTypes() {
    }

    /**
     * Builds the key passed to build(), which must match the name given to register, as in
     * key("soul") for "soul".
     */
    private static ResourceKey<EntityType<?>> key(String path) {
        return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("mxt", path));
    }

    /** The client's renderers, kept apart so a server never loads the renderer classes; StormCloudRenderer draws clouds itself. */
    @EventBusSubscriber(Dist.CLIENT)
    public static final class Renderers {
        /**
         * Only holds the event handler.
         */
        private Renderers() {
        }

        /**
         * Every entity type needs a client renderer, so all three types are registered here,
         * including the storm cloud.
         */
        @SubscribeEvent
        public static void register(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(SOUL.get(), SoulRenderer::new);
            event.registerEntityRenderer(METEOR.get(), MeteorRenderer::new);
            // NoopRenderer draws nothing, which fills the storm cloud's renderer slot without
            // drawing the entity.
            event.registerEntityRenderer(STORM_CLOUD.get(), NoopRenderer::new);
        }
    }
}
