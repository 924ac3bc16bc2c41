package com.fenvonex.mxt.screen.information;

import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.attachment.CurseHolderAttachment;
import com.fenvonex.mxt.attachment.SpiritIdentityAttachment;
import com.fenvonex.mxt.attachment.TechniqueAttachment;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.jetbrains.annotations.Nullable;

/**
 * Rebuilds the MXT cultivation sections of a saved offline player from its
 * stored attachment data. Absent or malformed attachments decode to null and are
 * treated as missing; the sections themselves come from {@link MxtPlayerView}.
 */
public final class MxtSavedPlayerView {
    /**
     * The key of the compound in the saved player tag that holds the attachment data.
     */
    private static final String ATTACHMENTS = "neoforge:attachments";

    private MxtSavedPlayerView() {}

    public static Map<String, MxtPlayerView.Row> read(SavedPlayerViewContext context) {
        // With no attachments compound, an empty tag is used, so every decode below gives null.
        CompoundTag attachments = context.player()
                .getCompound(MxtSavedPlayerView.ATTACHMENTS)
                .orElseGet(CompoundTag::new);
        // Registry-aware ops let holder references in the stored data resolve against the given
        // registries.
        RegistryOps<Tag> ops = context.registries().createSerializationContext(NbtOps.INSTANCE);
        CultivationAttachment cultivation = MxtSavedPlayerView.decode(attachments, MxtAttachments.CULTIVATION, CultivationAttachment.CODEC, ops);
        // There is no live player here, so the minor stage and breakthrough
        // status are left out.
        Map<String, MxtPlayerView.Row> rows = new LinkedHashMap<>();
        MxtPlayerView.realm(cultivation, null, rows);
        MxtPlayerView.progress(cultivation, null, rows);
        SpiritIdentityAttachment identity = MxtSavedPlayerView.decode(attachments, MxtAttachments.SPIRIT_IDENTITY, SpiritIdentityAttachment.CODEC, ops);
        MxtPlayerView.spiritRoots(identity, rows);
        MxtPlayerView.physiques(identity, rows);
        MxtPlayerView.techniques(MxtSavedPlayerView.decode(attachments, MxtAttachments.TECHNIQUE, TechniqueAttachment.CODEC, ops), rows);
        // Remaining duration is measured against the game time at capture.
        MxtPlayerView.curses(MxtSavedPlayerView.decode(attachments, MxtAttachments.CURSE_HOLDER, CurseHolderAttachment.CODEC, ops), null, context.meta().capturedGameTime().orElse(null), rows);
        // The sections are added in the same order as in MxtPlayerView.capture.
        return rows;
    }

    @Nullable
    private static <T> T decode(CompoundTag attachments, DeferredHolder<AttachmentType<?>, AttachmentType<T>> type, MapCodec<T> codec, RegistryOps<Tag> ops) {
        // Looks the attachment up by the id of its type. A missing entry or a failed parse gives
        // null, and the parse error is discarded.
        return attachments.getCompound(type.getId().toString())
                .flatMap(tag -> codec.codec().parse(ops, tag).result())
                .orElse(null);
    }
}
