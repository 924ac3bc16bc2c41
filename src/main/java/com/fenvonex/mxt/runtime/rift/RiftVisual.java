/*
 * Carries what a rift looks like: placement, shape, appearance, a resolved color and the enabled
 * flag. CODEC maps these five fields by name, and STREAM_CODEC encodes the same form for packets
 * through CODEC with registry access. of builds one from a stored record, replacing a color of -1
 * with one from the destination's identifier.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.data.rift.RiftAppearance;
import com.fenvonex.mxt.data.rift.RiftDestination;
import com.fenvonex.mxt.data.rift.RiftPlacement;
import com.fenvonex.mxt.data.rift.RiftShape;
import com.fenvonex.mxt.data.rift.RiftTemplate;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record RiftVisual(RiftPlacement placement, RiftShape shape, RiftAppearance appearance, int color, boolean enabled) {
    public static final Codec<RiftVisual> CODEC = RecordCodecBuilder.create(i -> i.group(
            RiftPlacement.CODEC.fieldOf("placement").forGetter(RiftVisual::placement),
            RiftShape.CODEC.fieldOf("shape").forGetter(RiftVisual::shape),
            RiftAppearance.CODEC.fieldOf("appearance").forGetter(RiftVisual::appearance),
            Codec.INT.fieldOf("color").forGetter(RiftVisual::color),
            Codec.BOOL.fieldOf("enabled").forGetter(RiftVisual::enabled)).apply(i, RiftVisual::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, RiftVisual> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public static RiftVisual of(RiftRecord record) {
        RiftTemplate data = record.data();
        int color = data.appearance().color();
        // -1 means the color is derived from the destination
        if (color == -1) {
            // Position destinations must name a dimension, since orElseThrow throws on an empty
            // one; every Return destination uses the fixed identifier mxt:return.
            String name = switch (data.destination()) {
                case RiftDestination.Realm realm -> realm.realm().toString();
                case RiftDestination.Position position -> position.dimension().orElseThrow().toString();
                case RiftDestination.Return ignored -> "mxt:return";
            };
            color = RiftColors.forDimension(Identifier.parse(name));
        }
        // Only the color field is resolved; the appearance passed along keeps its own color value,
        // which may be -1.
        return new RiftVisual(data.placement(), data.shape(), data.appearance(), color, data.enabled());
    }
}
