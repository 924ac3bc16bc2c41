/*
 * Sends a title component and a list of required blocks as one payload. STREAM_CODEC writes the
 * title, then the block count, then each block through RequiredBlock's own codec, and reads them
 * back in that order.
 */
package com.fenvonex.mxt.network.payload;

import com.fenvonex.mxt.data.formation.Formation;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public record FormationStructureS2CPayload(Component title, List<Formation.RequiredBlock> structure) implements CustomPacketPayload {
    /**
     * This is the cap on list length that ByteBufCodecs.list enforces below. A structure of 4097
     * blocks is rejected when the list is written or read, rather than sent.
     */
    public static final int MAX_BLOCKS = 4096;
    public static final Type<FormationStructureS2CPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "formation_structure_s2c"));
    public static final StreamCodec<RegistryFriendlyByteBuf, FormationStructureS2CPayload> STREAM_CODEC = StreamCodec.composite(
            ComponentSerialization.STREAM_CODEC,
            FormationStructureS2CPayload::title,
            Formation.RequiredBlock.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_BLOCKS)),
            FormationStructureS2CPayload::structure,
            FormationStructureS2CPayload::new);

    @Override
    public @NonNull Type<FormationStructureS2CPayload> type() {
        // Hands out the single static TYPE, so every instance reports the id
        // mxt:formation_structure_s2c.
        return TYPE;
    }
}
