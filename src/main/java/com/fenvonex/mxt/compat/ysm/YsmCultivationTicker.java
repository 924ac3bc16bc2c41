/*
 * After each tick of a server player, and only when YSM is loaded, reads whether the player's
 * cultivation attachment says cultivating and passes that to the player's playback. The flag
 * defaults to false when the attachment was never created. Playbacks are created lazily, one per
 * player, and kept in a weak map.
 */
package com.fenvonex.mxt.compat.ysm;

import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.registry.MxtAttachments;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Gives each player's YSM playback the player's cultivating state every tick. That state lives on the server, so the
 * playback runs there; without YSM nothing runs.
 */
@EventBusSubscriber
public final class YsmCultivationTicker {
    // Weak keys: a playback lasts as long as its player entity (server thread only).
    private static final Map<ServerPlayer, YsmCultivationPlayback> PLAYBACKS = new WeakHashMap<>();

    private YsmCultivationTicker() {
    }

    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !ModList.get().isLoaded("yes_steve_model")) return;
        // getExistingData reads without creating the attachment, so players who never cultivated
        // keep none.
        boolean cultivating = player.getExistingData(MxtAttachments.CULTIVATION).map(CultivationAttachment::cultivating).orElse(false);
        // The playback gets the flag on every tick, not only when it changes.
        PLAYBACKS.computeIfAbsent(player, key -> new YsmCultivationPlayback()).update(player, cultivating);
    }
}
