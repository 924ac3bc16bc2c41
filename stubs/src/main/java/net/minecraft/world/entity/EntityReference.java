// Stand-in for Minecraft's EntityReference: an entity known by its UUID, resolved in a level when needed.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.UUIDUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    private EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public static <T extends Entity> EntityReference<T> of(UUID uuid) {
        return new EntityReference<>(uuid);
    }

    /**
     * Keeps only the UUID, so every lookup goes through the level; the game's reference also holds
     * the entity itself and returns it while it is not removed.
     */
    public static <T extends Entity> EntityReference<T> of(T entity) {
        return new EntityReference<>(entity.getUUID());
    }

    public static <T extends Entity> Codec<EntityReference<T>> codec() {
        return UUIDUtil.CODEC.xmap(EntityReference::new, EntityReference::getUUID);
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public boolean matches(Entity entity) {
        return this.uuid.equals(entity.getUUID());
    }

    public @Nullable T getEntity(Function<UUID, ? extends @Nullable Entity> lookup, Class<T> type) {
        Entity entity = lookup.apply(this.uuid);
        return type.isInstance(entity) ? type.cast(entity) : null;
    }

    public static <T extends Entity> @Nullable EntityReference<T> read(ValueInput input, String key) {
        return input.read(key, EntityReference.<T>codec()).orElse(null);
    }

    public static void store(@Nullable EntityReference<?> reference, ValueOutput output, String key) {
        if (reference != null) output.store(key, UUIDUtil.CODEC, reference.uuid);
    }

    public static @Nullable LivingEntity getLivingEntity(@Nullable EntityReference<? extends LivingEntity> reference, Level level) {
        return reference == null || !(level.getEntity(reference.uuid) instanceof LivingEntity living) ? null : living;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EntityReference<?> reference && reference.uuid.equals(this.uuid);
    }

    @Override
    public int hashCode() {
        return this.uuid.hashCode();
    }
}
