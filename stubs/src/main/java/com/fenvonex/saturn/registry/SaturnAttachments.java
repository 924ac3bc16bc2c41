// Stand-in for the framework's SaturnAttachments: its entity attachments, registered straight into NeoForge's attachment types;
// the abilities go to the client, whose wheel lists them.
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;

import net.minecraft.core.Registry;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class SaturnAttachments {
    public static final AttachmentType<ResourceHolderAttachment> RESOURCE_HOLDER = register("resource_holder",
            AttachmentType.builder(ResourceHolderAttachment::new).serialize(ResourceHolderAttachment.CODEC).build());
    public static final AttachmentType<AbilityAttachment> ABILITY_HOLDER = register("ability_holder",
            AttachmentType.builder(AbilityAttachment::new).serialize(AbilityAttachment.CODEC)
                    .sync(ByteBufCodecs.fromCodecWithRegistries(AbilityAttachment.CODEC.codec())).build());

    private SaturnAttachments() {
    }

    private static <T> AttachmentType<T> register(String name, AttachmentType<T> type) {
        return Registry.register(NeoForgeRegistries.ATTACHMENT_TYPES, Identifier.fromNamespaceAndPath("saturn", name), type);
    }
}
