/*
 * Holds a formation's owner ids and decides, through FriendCache, whether an entity is an owner or
 * an owner's friend, answering TRUE, FALSE or unknown.
 */
package com.fenvonex.mxt.runtime.formation;

import com.fenvonex.mxt.runtime.friend.FriendCache;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Who a formation belongs to; the first id is its primary owner. None when a console raised it. */
public record FormationOwners(List<UUID> ids) {
    public static final Codec<FormationOwners> CODEC = UUIDUtil.CODEC.listOf().xmap(FormationOwners::new, FormationOwners::ids);

    public FormationOwners {
        // Copied into an immutable list so the caller's list cannot change the record afterwards;
        // List.copyOf also rejects null ids.
        ids = List.copyOf(ids);
    }

    public Optional<UUID> primary() {
        return this.ids.stream().findFirst();
    }

    public boolean contains(Entity entity) {
        return this.ids.contains(entity.getUUID());
    }

    /**
     * TRUE for an owner or an owner's friend, FALSE when every owner's friends are known and it is
     * none of them, DEFAULT when some owner's friends are not known.
     */
    public TriState identify(Level level, Entity entity) {
        if (this.contains(entity)) return TriState.TRUE;
        // Starts at FALSE and can only fall to DEFAULT; any owner confirming a friend returns TRUE
        // at once, so owners [A, B] with A unknown and B confirming gives TRUE. With no owners,
        // every non-owner is FALSE.
        TriState result = TriState.FALSE;
        for (UUID owner : this.ids) {
            TriState friend = FriendCache.lookup(owner, entity.getUUID());
            // An owner online but never looked up is read into the cache now.
            if (friend == TriState.DEFAULT && level.getEntity(owner) instanceof ServerPlayer player) {
                FriendCache.refresh(player);
                friend = FriendCache.lookup(owner, entity.getUUID());
            }
            if (friend == TriState.TRUE) return TriState.TRUE;
            if (friend == TriState.DEFAULT) result = TriState.DEFAULT;
        }
        return result;
    }
}
