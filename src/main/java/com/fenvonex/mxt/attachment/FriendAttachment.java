/*
 * Keeps a player's friends in two lists, permanent and temporary, each holding bare UUIDs. A
 * missing list decodes as empty.
 */
package com.fenvonex.mxt.attachment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/** A player's friends: those kept for good and those that last for a while. */
public record FriendAttachment(List<Friend> permanent, List<Friend> temporary) {
    public static final MapCodec<FriendAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Friend.CODEC.listOf().optionalFieldOf("permanent", List.of()).forGetter(FriendAttachment::permanent),
            Friend.CODEC.listOf().optionalFieldOf("temporary", List.of()).forGetter(FriendAttachment::temporary)
    ).apply(i, FriendAttachment::new));

    public FriendAttachment() {
        this(List.of(), List.of());
    }

    public record Friend(UUID id) {
        /**
         * Saved as a plain UUID, with no wrapping object.
         */
        public static final Codec<Friend> CODEC = UUIDUtil.CODEC.xmap(Friend::new, Friend::id);
    }
}
