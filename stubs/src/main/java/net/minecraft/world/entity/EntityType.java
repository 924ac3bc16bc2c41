// Stand-in for Minecraft's EntityType: a kind of entity, its factory and size, registered in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class EntityType<T extends Entity> {
    /** Players are made by the server, not by their type. */
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Wolf> WOLF = register("wolf", Builder.<Wolf>of(Wolf::new, MobCategory.MISC).sized(0.6F, 0.85F));
    public static final EntityType<Mannequin> MANNEQUIN = register("mannequin", Builder.<Mannequin>of(Mannequin::new, MobCategory.MISC).sized(0.6F, 1.8F));
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions, int clientTrackingRange, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.clientTrackingRange = clientTrackingRange;
        this.dimensions = dimensions;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(), builder.build(key));
    }

    /** A new entity of this type in the level, not yet added to it; null when the type cannot be made this way. */
    public @Nullable T create(Level level, EntitySpawnReason reason) {
        // This calls the factory directly. Minecraft's create gives null for a type whose feature
        // flags the level has not enabled.
        return this.factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return this.dimensions;
    }

    /** How far from a player, in chunks, a client sees entities of this type. */
    public int clientTrackingRange() {
        return this.clientTrackingRange;
    }

    public String getDescriptionId() {
        // Slashes in the path stay as they are here, while Minecraft's description ids turn them
        // into dots.
        return "entity." + this.key.identifier().getNamespace() + "." + this.key.identifier().getPath();
    }

    @Override
    public String toString() {
        return this.key.identifier().toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        /**
         * Minecraft's builder also defaults to 5, but its player, item and wolf types set 32, 6
         * and 10. The types registered above all keep 5.
         */
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** The category only steers natural spawning, which this world has none of. */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> clientTrackingRange(int chunks) {
            this.clientTrackingRange = chunks;
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(this.factory, this.dimensions, this.clientTrackingRange, key);
        }
    }
}
