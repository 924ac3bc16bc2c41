// Stand-in for NeoForge's OnDatapackSyncEvent: datapack data is being sent to one player (on login) or to all (player null, on reload).
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

import org.jspecify.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
    private final @Nullable ServerPlayer player;

    public OnDatapackSyncEvent(@Nullable ServerPlayer player) {
        this.player = player;
    }

    public @Nullable ServerPlayer getPlayer() {
        return this.player;
    }
}
