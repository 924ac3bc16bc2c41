/*
 * Reports crafting progress for a container as up to eight rows, each an aura holder with stored
 * and required amounts. The row limit is enforced in two places. The compact constructor rejects
 * longer lists when a payload is built, and the collection codec bounds the count when reading and
 * writing. Decoded rows land in a new ArrayList.
 */
package com.fenvonex.mxt.network.payload;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.runtime.spirit.AuraHandlerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public record SpiritCraftingStateS2CPayload(int containerId, List<Row> rows) implements CustomPacketPayload {
    public static final int MAX_ROWS = 8;
    public static final Type<SpiritCraftingStateS2CPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "spirit_crafting_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SpiritCraftingStateS2CPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SpiritCraftingStateS2CPayload::containerId,
            ByteBufCodecs.collection(ArrayList::new, Row.STREAM_CODEC, MAX_ROWS), SpiritCraftingStateS2CPayload::rows,
            SpiritCraftingStateS2CPayload::new);

    /**
     * This constructor also runs for decoded payloads, since the codec builds records through it.
     * A null rows list fails here on size().
     */
    public SpiritCraftingStateS2CPayload {
        if (rows.size() > MAX_ROWS)
            throw new IllegalArgumentException("Too many crafting progress rows");
    }

    @Override
    public @NonNull Type<SpiritCraftingStateS2CPayload> type() {
        return TYPE;
    }

    /**
     * Each row is written as its aura holder followed by two eight-byte doubles, stored and then
     * required.
     */
    public record Row(Holder<Aura> aura, double stored, double required) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Row> STREAM_CODEC = StreamCodec.composite(
                Aura.STREAM_CODEC, Row::aura,
                ByteBufCodecs.DOUBLE, Row::stored,
                ByteBufCodecs.DOUBLE, Row::required,
                Row::new);

        /**
         * stored and required each pass through AuraHandlerUtil.requireNonNegative before the row
         * exists, and this includes rows the codec decodes.
         */
        public Row {
            AuraHandlerUtil.requireNonNegative(stored);
            AuraHandlerUtil.requireNonNegative(required);
        }
    }
}
