/*
 * Registers the mod's data attachment types with NeoForge under the mxt namespace. Each builder
 * takes a factory that gives a default instance when a holder without the data is first asked for
 * it. Adding a codec through serialize makes the attachment part of the holder's saved data, and
 * copyOnDeath carries it over to the new player entity on respawn. Every holder here resolves only
 * after REGISTRY is added to the mod event bus, so get() must not be called before registration
 * runs.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.attachment.AuraChunkAttachment;
import com.fenvonex.mxt.attachment.ContractAttachment;
import com.fenvonex.mxt.attachment.CreatureSpiritAttachment;
import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.attachment.CurseHolderAttachment;
import com.fenvonex.mxt.attachment.FlightAttachment;
import com.fenvonex.mxt.attachment.FormationWorldAttachment;
import com.fenvonex.mxt.attachment.ElementAttachment;
import com.fenvonex.mxt.attachment.FriendAttachment;
import com.fenvonex.mxt.attachment.MinorStageAttachment;
import com.fenvonex.mxt.attachment.RiftChunkAttachment;
import com.fenvonex.mxt.attachment.RiftWorldAttachment;
import com.fenvonex.mxt.attachment.SharedStorageAttachment;
import com.fenvonex.mxt.attachment.SoulAttachment;
import com.fenvonex.mxt.attachment.SpiritIdentityAttachment;
import com.fenvonex.mxt.attachment.TechniqueAttachment;
import com.fenvonex.mxt.attachment.TribulationAttachment;

import com.mojang.serialization.Codec;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** The mod's data attachments; those with a codec are saved with their holder. */
public final class MxtAttachments {
    /**
     * Each entry becomes mxt:<name>, and that id is the key its saved data is stored under, so
     * renaming one loses data already saved.
     */
    public static final DeferredRegister<AttachmentType<?>> REGISTRY = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "mxt");

    /**
     * The default factory builds a fresh CultivationAttachment for any holder that has none.
     * copyOnDeath is not set, so NeoForge itself does not carry this over to a respawned player.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CultivationAttachment>> CULTIVATION = REGISTRY.register("cultivation",
            () -> AttachmentType.builder(CultivationAttachment::new).serialize(CultivationAttachment.CODEC).build());
    /**
     * Same pattern as above: a default factory plus a codec for saving.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<SpiritIdentityAttachment>> SPIRIT_IDENTITY = REGISTRY.register("spirit_identity",
            () -> AttachmentType.builder(SpiritIdentityAttachment::new).serialize(SpiritIdentityAttachment.CODEC).build());
    /**
     * Saved through TechniqueAttachment.CODEC; a holder that never had data reads the
     * constructor's default.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<TechniqueAttachment>> TECHNIQUE = REGISTRY.register("technique",
            () -> AttachmentType.builder(TechniqueAttachment::new).serialize(TechniqueAttachment.CODEC).build());
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CurseHolderAttachment>> CURSE_HOLDER = REGISTRY.register("curse_holder",
            () -> AttachmentType.builder(CurseHolderAttachment::new).serialize(CurseHolderAttachment.CODEC).build());
    /**
     * The saved key is mxt:minor_stages, so the id and the codec's field layout must both stay
     * stable for existing saves to load.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<MinorStageAttachment>> MINOR_STAGES = REGISTRY.register("minor_stages",
            () -> AttachmentType.builder(MinorStageAttachment::new).serialize(MinorStageAttachment.CODEC).build());
    /**
     * Saved with its holder like the others; no copyOnDeath flag here.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<RiftWorldAttachment>> RIFT_WORLD = REGISTRY.register("rift_world",
            () -> AttachmentType.builder(RiftWorldAttachment::new).serialize(RiftWorldAttachment.CODEC).build());
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<RiftChunkAttachment>> RIFT_CHUNK = REGISTRY.register("rift_chunk",
            () -> AttachmentType.builder(RiftChunkAttachment::new).serialize(RiftChunkAttachment.CODEC).build());
    /**
     * Decoding failures in any of these codecs affect only that attachment's load; the default
     * factory is what a holder gets when nothing is stored.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<AuraChunkAttachment>> AURA_CHUNK = REGISTRY.register("aura_chunk",
            () -> AttachmentType.builder(AuraChunkAttachment::new).serialize(AuraChunkAttachment.CODEC).build());
    /** Copied on death, so a player who respawns can still reclaim the soul they left. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<SoulAttachment>> SOUL = REGISTRY.register("soul",
            () -> AttachmentType.builder(SoulAttachment::new).serialize(SoulAttachment.CODEC).copyOnDeath().build());
    /**
     * Without copyOnDeath, a player's respawned entity starts from a new CreatureSpiritAttachment
     * unless other code copies it.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CreatureSpiritAttachment>> CREATURE_SPIRIT = REGISTRY.register("creature_spirit",
            () -> AttachmentType.builder(CreatureSpiritAttachment::new).serialize(CreatureSpiritAttachment.CODEC).build());
    /**
     * Built from a default factory and a codec, like the other saved types.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ContractAttachment>> CONTRACT = REGISTRY.register("contract",
            () -> AttachmentType.builder(ContractAttachment::new).serialize(ContractAttachment.CODEC).build());
    /**
     * The id mxt:friend is the saved key for this data.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<FriendAttachment>> FRIEND = REGISTRY.register("friend",
            () -> AttachmentType.builder(FriendAttachment::new).serialize(FriendAttachment.CODEC).build());
    /**
     * No copyOnDeath, so NeoForge does not carry this over to a respawned player.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<TribulationAttachment>> TRIBULATION = REGISTRY.register("tribulation",
            () -> AttachmentType.builder(TribulationAttachment::new).serialize(TribulationAttachment.CODEC).build());
    /** The elements strikes left on an entity, for their reactions. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ElementAttachment>> ELEMENTS = REGISTRY.register("elements",
            () -> AttachmentType.builder(ElementAttachment::new).serialize(ElementAttachment.CODEC).build());
    /**
     * Stored under mxt:formation_world with FormationWorldAttachment.CODEC.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<FormationWorldAttachment>> FORMATION_WORLD = REGISTRY.register("formation_world",
            () -> AttachmentType.builder(FormationWorldAttachment::new).serialize(FormationWorldAttachment.CODEC).build());

    /** The toxicity an entity's eaten pills have left (formula variable pill_toxicity). */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Double>> PILL_TOXICITY = REGISTRY.register("pill_toxicity",
            () -> AttachmentType.builder(() -> 0.0).serialize(Codec.DOUBLE.fieldOf("toxicity")).build());

    /** Shared artifact storages travel with their player, like an ender chest, through death too. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<SharedStorageAttachment>> SHARED_STORAGE = REGISTRY.register("shared_storage",
            () -> AttachmentType.builder(SharedStorageAttachment::new).serialize(SharedStorageAttachment.CODEC).copyOnDeath().build());
    /** Not saved: a flight ends with the session. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<FlightAttachment>> FLIGHT = REGISTRY.register("flight",
            () -> AttachmentType.builder(FlightAttachment::new).build());

    /**
     * Only static registrations live here.
     */
    private MxtAttachments() {
    }
}
