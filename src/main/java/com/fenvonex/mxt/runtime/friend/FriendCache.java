/*
 * Caches, per player UUID, the ids of that player's permanent and temporary friends, filled by
 * refresh from the player's friend attachment and read by lookup. KNOWN marks owners refreshed
 * since the last clear, letting lookup tell an owner with no friends (FALSE) from one never loaded
 * (DEFAULT).
 */
package com.fenvonex.mxt.runtime.friend;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.fenvonex.mxt.registry.MxtAttachments;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.TriState;

/**
 * Per-owner cache of friend ids; owners that were never refreshed look up as {@link TriState#DEFAULT}.
 */
public final class FriendCache {
    /**
     * Both collections are wrapped as synchronized, so their individual calls can come from
     * several threads.
     */
    private static final SetMultimap<UUID, UUID> FRIENDS = Multimaps.synchronizedSetMultimap(HashMultimap.create());
    private static final Set<UUID> KNOWN = Collections.synchronizedSet(new HashSet<>());

    private FriendCache() {
    }

    public static void refresh(ServerPlayer player) {
        UUID owner = player.getUUID();
        Set<UUID> ids = new HashSet<>();
        player.getExistingData(MxtAttachments.FRIEND).ifPresent(friends -> {
            friends.permanent().forEach(f -> ids.add(f.id()));
            friends.temporary().forEach(f -> ids.add(f.id()));
        });
        // The old set is replaced rather than merged, which drops friends removed since the last
        // refresh; a player without the attachment ends up with no entries but is still marked
        // known.
        FRIENDS.removeAll(owner);
        FRIENDS.putAll(owner, ids);
        KNOWN.add(owner);
    }

    public static TriState lookup(UUID owner, UUID candidate) {
        return KNOWN.contains(owner) ? TriState.from(FRIENDS.containsEntry(owner, candidate)) : TriState.DEFAULT;
    }

    public static void clear() {
        FRIENDS.clear();
        KNOWN.clear();
    }
}
