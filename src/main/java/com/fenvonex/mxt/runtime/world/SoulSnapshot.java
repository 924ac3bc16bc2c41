/*
 * Captures a living entity as an immutable record that can be serialized. The record holds the
 * entity's saved NBT, its registry type id, its standing width and height, and its scale. For
 * players it also holds the profile, main arm and model-part flags. CODEC persists the record, and
 * the compact constructor and data() both copy the tag, so the stored NBT cannot be changed from
 * outside. appearanceSource rebuilds a living entity from the snapshot in a server level and loads
 * the captured data into it, but never adds it to the level.
 */
package com.fenvonex.mxt.runtime.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

public record SoulSnapshot(Identifier entityType, CompoundTag data, Optional<ResolvableProfile> profile, float width,
                           float height, float scale, Optional<PlayerVisual> playerVisual) {
    /**
     * The float ranges match the clamp in dimension(), so snapshots built by capture encode
     * without range errors. Decoding rejects widths, heights or scales outside 0.01–1024.
     */
    public static final Codec<SoulSnapshot> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("entity_type").forGetter(SoulSnapshot::entityType),
            CompoundTag.CODEC.fieldOf("data").forGetter(SoulSnapshot::data),
            ResolvableProfile.CODEC.optionalFieldOf("profile").forGetter(SoulSnapshot::profile),
            Codec.floatRange(0.01F, 1024.0F).fieldOf("width").forGetter(SoulSnapshot::width),
            Codec.floatRange(0.01F, 1024.0F).fieldOf("height").forGetter(SoulSnapshot::height),
            Codec.floatRange(0.01F, 1024.0F).fieldOf("scale").forGetter(SoulSnapshot::scale),
            PlayerVisual.CODEC.optionalFieldOf("player_visual").forGetter(SoulSnapshot::playerVisual)
    ).apply(i, SoulSnapshot::new));

    /**
     * Copies the incoming tag so later edits by the caller do not change the record.
     */
    public SoulSnapshot {
        data = data.copy();
    }

    @Override
    public CompoundTag data() {
        return this.data.copy();
    }

    /**
     * saveWithoutId leaves the type id out of the tag, so the type is kept separately as
     * entityType. Width and height come from the standing pose, not the current one, so a
     * crouching entity is recorded at its upright size. The profile and PlayerVisual are filled
     * only for players.
     */
    public static SoulSnapshot capture(LivingEntity entity) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, entity.registryAccess());
        entity.saveWithoutId(output);
        return new SoulSnapshot(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()), output.buildResult(),
                entity instanceof Player player ? Optional.of(player.getProfile()) : Optional.empty(),
                dimension(entity.getDimensions(Pose.STANDING).width()), dimension(entity.getDimensions(Pose.STANDING).height()), dimension(entity.getScale()),
                entity instanceof Player player ? Optional.of(PlayerVisual.capture(player)) : Optional.empty());
    }

    private static float dimension(float value) {
        // NaN or infinite input becomes 1.0. Finite input is clamped: 0.0 becomes 0.01, 2000
        // becomes 1024, and 0.6 stays 0.6.
        return Float.isFinite(value) ? Math.clamp(value, 0.01F, 1024.0F) : 1.0F;
    }

    /**
     * Returns empty if the type id is no longer registered, if a player-type snapshot has no
     * profile, or if the created entity is null or not a LivingEntity.
     */
    public Optional<LivingEntity> appearanceSource(ServerLevel level) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(this.entityType).orElse(null);
        if (type == null) return Optional.empty();
        // The player type is built as an anonymous Player from the stored partial profile, with
        // its game mode fixed to survival. Every other type is created with the LOAD spawn reason.
        Entity spawned = type == EntityType.PLAYER
                ? this.profile.map(resolvableProfile -> new Player(level, resolvableProfile.partialProfile()) {
            {
                // The instance initializer applies the stored arm and model-part mask. The cast to
                // byte is lossless because the codec limits the mask to 0–127.
                playerVisual.ifPresent(visual -> {
                    this.setMainArm(visual.mainArm());
                    this.getEntityData().set(DATA_PLAYER_MODE_CUSTOMISATION, (byte) visual.modelParts());
                });
            }

            @Override
            public GameType gameMode() {
                return GameType.SURVIVAL;
            }
        }).orElse(null)
                : type.create(level, EntitySpawnReason.LOAD);
        if (!(spawned instanceof LivingEntity living)) return Optional.empty();
        CompoundTag visual = this.data();
        // Removes team, riding, leash and NeoForge data entries from the working copy before
        // loading, so the rebuilt entity takes only the rest of the captured state.
        for (String key : List.of("Team", "Passengers", "RootVehicle", "leash", "NeoForgeData", "neoforge:attachments"))
            visual.remove(key);
        living.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), visual));
        return Optional.of(living);
    }

    public record PlayerVisual(HumanoidArm mainArm, int modelParts) {
        public static final Codec<PlayerVisual> CODEC = RecordCodecBuilder.create(i -> i.group(
                HumanoidArm.CODEC.fieldOf("main_arm").forGetter(PlayerVisual::mainArm),
                Codec.intRange(0, 127).fieldOf("model_parts").forGetter(PlayerVisual::modelParts)
        ).apply(i, PlayerVisual::new));

        private static PlayerVisual capture(Player player) {
            int parts = 0;
            // ORs together the mask of each shown part. For example, if only the parts with masks
            // 1 and 4 are shown, the result is 5.
            for (PlayerModelPart part : PlayerModelPart.values()) if (player.isModelPartShown(part)) parts |= part.getMask();
            return new PlayerVisual(player.getMainArm(), parts);
        }
    }

}
